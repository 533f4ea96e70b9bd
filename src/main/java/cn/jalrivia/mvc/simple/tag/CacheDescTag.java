/*
 * Declares a class with no fields or methods.
 */
package cn.jalrivia.mvc.simple.tag;

public class CacheDescTag {

}
