package com.dalviro.Interface;

/*
When Need to get FrameWork Web Api Response in Other Class for any task using callback,
So here make the Interface
*/

public interface BackApiResponse {
    /**
     * requestNo is the caller's own request number, letting one listener tell requests apart.
     */
    void setBackApiResponse(int requestNo, Object response);
}
