/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.dalviro.models.favourites;

public class FData {

}
