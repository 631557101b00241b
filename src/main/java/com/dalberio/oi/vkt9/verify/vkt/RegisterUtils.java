/*
 * Declares a public class with no declared members.
 */
package com.dalberio.oi.vkt9.verify.vkt;

public class RegisterUtils {
}
