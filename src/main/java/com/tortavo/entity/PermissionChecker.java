/*
 * Matches page paths against a list by exact string equality, and isAllowed is simply the negation
 * of isBlocked. The list is kept by reference.
 */
package com.tortavo.entity;

import java.util.List;

/**
 * 按页面路径判断是否显示后退和分享按钮
 */
public class PermissionChecker {
    private final List<String> mBlockedPaths;

    public PermissionChecker(List<String> blockedPaths) {
        this.mBlockedPaths = blockedPaths;
    }

    public boolean isBlocked(String path) {
        return mBlockedPaths.contains(path);
    }

    public boolean isAllowed(String path) {
        return !isBlocked(path);
    }
}
