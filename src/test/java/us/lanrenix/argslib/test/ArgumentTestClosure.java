/*
 * Declares an empty package-private class with no members.
 */
package us.lanrenix.argslib.test;

class ArgumentTestClosure {}
