/*
 * Empty placeholder class in this package with no members.
 */
package cn.jalrivia.mvc.api;

public class readme {

}
