/*
 * Prints a fixed greeting to standard output and exits.
 */
package com.dalberio.oi.vkt9;

public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
