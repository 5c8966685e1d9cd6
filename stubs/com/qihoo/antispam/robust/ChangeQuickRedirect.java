/*
 * Stand-in for the patch runtime: a loaded patch's redirect. No patch is loaded in this build.
 */
package com.qihoo.antispam.robust;

public interface ChangeQuickRedirect {
}
