/*
 * Empty placeholder class in this package with no members.
 */
package cn.jalrivia.mvc.core;

public class readme {

}
