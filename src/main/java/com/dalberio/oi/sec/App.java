/*
 * Entry point that only prints a greeting and exits.
 */
package com.dalberio.oi.sec;

public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
