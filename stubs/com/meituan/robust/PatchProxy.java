package com.meituan.robust;

/**
 * Stand-in for the hot-patch runtime's entry point. proxy gives null unless a redirect is set and
 * takes the method id; then it runs the redirect and gives a result holding what it returned.
 */
public final class PatchProxy {
    private PatchProxy() {
    }

    public static Result proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                               boolean isStatic, String id) {
        if (redirect == null || !redirect.isSupport(id, args)) {
            return null;
        }
        Result result = new Result();
        result.result = redirect.accessDispatch(id, args);
        return result;
    }

    public static final class Result {
        public Object result;
    }
}
