/*
 * Stand-in for the patch runtime: a patched method asks here first. No patch is loaded, so the
 * answer is isSupported=false and the method runs its own body.
 */
package com.qihoo.antispam.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return new PatchProxyResult();
    }
}
