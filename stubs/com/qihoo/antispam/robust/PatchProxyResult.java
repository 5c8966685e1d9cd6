/*
 * Stand-in for the patch runtime: whether a patch took the call, and its result.
 */
package com.qihoo.antispam.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
