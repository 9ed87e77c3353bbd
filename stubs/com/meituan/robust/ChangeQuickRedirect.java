package com.meituan.robust;

/**
 * Stand-in for the hot-patch runtime's redirect: a patch says which method ids it takes and runs
 * them in place of the original body.
 */
public interface ChangeQuickRedirect {
    boolean isSupport(String id, Object[] args);

    Object accessDispatch(String id, Object[] args);
}
