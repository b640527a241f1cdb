/*
 * Holds one document list entry; string fields default to empty and isfav to false.
 */
package com.dalviro.adaptors.documents;

public class DocumentsData {
public String 
id = "",
slug="",
name ="",
isPassword = "",
password ="",
favid= "",

dir = "",
filename = "",
 sync_flag="";

public boolean isfav=false; 	
}
