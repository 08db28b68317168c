/*
 * Works through a caller-supplied list of permission groups one at a time, reporting each outcome
 * and then one overall result to a listener. requestPermission resets the shared index and reads
 * the policy switch, then hands off to NextPermission. For each entry, NextPermission either
 * records a permission that is already held and recurses, or starts an asynchronous request; when
 * the switch is 1, that request sits behind an agree/refuse dialog. Each dialog button and request
 * callback writes its result into the same Permission object and calls NextPermission again, so
 * the walk resumes only after the previous step finishes. Once the index passes the end, onGranted
 * or onDenied fires, followed by onComplete.
 */
package com.eltator.gamesdk.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;

import java.util.Arrays;
import java.util.List;

/**
 * 策略权限申请管理
 */
public class PolicyPermissionRequestManager {
    private List<Permission> mPermissions;
    private OnPermissionResultListener mOnPermissionResultListener;
    /**
     * Index of the next entry NextPermission will examine. It is advanced before an asynchronous
     * step reports back, so callbacks use their captured index rather than this field.
     */
    private int mPermissionIndex;
    /**
     * Policy switch read once per request; the value 1 sends each missing permission through the
     * tips dialog first.
     */
    private int mSwitch;


    public void requestPermission(List<Permission> permissions, OnPermissionResultListener onPermissionResultListener) {
        this.mPermissions = permissions;
        this.mOnPermissionResultListener = onPermissionResultListener;
        this.mPermissionIndex = 0;
        this.mSwitch = TwConnectSDK.getInstance().getPolicyPermissionSwitch();
        // Below API 23, permissions are granted at install time, so every entry is marked granted
        // without prompting. If the listener is null, nothing is marked or reported.
        if (Build.VERSION.SDK_INT < 23) {
            if (mOnPermissionResultListener != null) {
                for (int i = 0; i < mPermissions.size(); i++) {
                    mPermissions.get(i).granted = true;
                    mOnPermissionResultListener.onNext(mPermissions.get(i));
                }
                mOnPermissionResultListener.onGranted();
                mOnPermissionResultListener.onComplete(mPermissions);
            }
            return;
        }

        NextPermission();

    }

    /**
     * 申请下一个权限
     */
    private void NextPermission() {
        // Only permissions[0] of an entry is checked; if it is held, the whole entry counts as
        // granted. On API 23+ the listener is called without a null check, so callers pass a
        // non-null one. Example with three entries where only the first is held: entry 0 is
        // reported and the method recurses; entry 1 starts a request and the index becomes 2;
        // entry 2 is handled when entry 1's callback calls back in.
        if (mPermissionIndex < mPermissions.size()) {
            //判断是否已经授权
            if (ActivityCompat.checkSelfPermission(TwConnectSDK.getInstance().getActivity(), mPermissions.get(mPermissionIndex).permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {
                mPermissions.get(mPermissionIndex).granted = true;
                mOnPermissionResultListener.onNext(mPermissions.get(mPermissionIndex));
                ++mPermissionIndex;

                NextPermission();
            } else {
                if (mSwitch == 1) {
                    showTipsDialog(mPermissions.get(mPermissionIndex), mPermissionIndex);
                } else {
                    NormalRequestPermission(mPermissions.get(mPermissionIndex), mPermissionIndex);
                }
                // Advanced here, before the asynchronous result arrives, so the callback's
                // NextPermission call moves on to the following entry.
                ++mPermissionIndex;
            }
        } else {
            //全部权限处理完成
            boolean allGranted = true;
            // One denied entry makes the overall result onDenied. With an empty list the loop
            // finds nothing and onGranted fires.
            for (int i = 0; i < mPermissions.size(); i++) {
                if (!mPermissions.get(i).granted) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                mOnPermissionResultListener.onGranted();
            } else {
                mOnPermissionResultListener.onDenied();
            }
            mOnPermissionResultListener.onComplete(mPermissions);
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must pick a button. Agreeing starts the system
     * request. Refusing marks the entry denied with the rationale flag set and moves on without
     * asking the system.
     */
    private void showTipsDialog(final Permission permission, final int index) {
        final TwCommomDialog commomDialog = new TwCommomDialog();
        commomDialog.setTitle(permission.title)
                .setContent(permission.content)
                .setDiaCancelable(false)
                .setRightBtnText("同意")
                .setLeftBtnText("拒绝")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commomDialog.dismiss();
                        NormalRequestPermission(mPermissions.get(index), index);
                    }
                }).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commomDialog.dismiss(false);
                mPermissions.get(index).granted = false;
                mPermissions.get(index).setShouldShowRequestPermissionRationale(true);
                if (mOnPermissionResultListener != null) {
                    mOnPermissionResultListener.onNext(mPermissions.get(index));
                }
                NextPermission();
            }
        });
        commomDialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(),permission.permissions[0]);
    }


    /**
     * 常规权限请求
     */
    private void NormalRequestPermission(Permission permission, final int index) {
        // Requests every string in the entry's permissions array. Each per-permission result is
        // copied into the entry and forwarded through onNext; the overall onGranted or onDenied
        // then sets the entry's result and resumes the walk.
        Permissions permissions = new Permissions(TwConnectSDK.getInstance().getActivity());
        permissions.ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(com.eltator.gamesdk.twpermissions.Permission p) {
                mPermissions.get(index).setGranted(p.granted);
                mPermissions.get(index).setShouldShowRequestPermissionRationale(p.shouldShowRequestPermissionRationale);
                if (mOnPermissionResultListener != null) {
                    mOnPermissionResultListener.onNext(mPermissions.get(index));
                }
            }

            @Override
            public void onComplete(String from) {
            }

            @Override
            public void onGranted() {
                mPermissions.get(index).granted = true;
                NextPermission();
            }

            @Override
            public void onDenied() {
                mPermissions.get(index).granted = false;
                NextPermission();
            }
        }, permission.permissions);
    }


    //Permission 模型
    public static class Permission {
        private String title;//弹窗标题
        private String content;//弹窗一级内容
        private String content2;//弹窗二级内容
        private String permissions[];//待申请的权限
        private boolean granted;//申请的结果
        private boolean shouldShowRequestPermissionRationale;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public boolean isGranted() {
            return granted;
        }

        private void setGranted(boolean granted) {
            this.granted = granted;
        }

        public boolean isShouldShowRequestPermissionRationale() {
            return shouldShowRequestPermissionRationale;
        }

        private void setShouldShowRequestPermissionRationale(boolean shouldShowRequestPermissionRationale) {
            this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        }

        @Override
        public String toString() {
            return "Permission{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", content2='" + content2 + '\'' +
                    ", permissions=" + Arrays.toString(permissions) +
                    ", granted=" + granted +
                    ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                    '}';
        }
    }

    /**
     * Callbacks for one request run: onNext after each entry is resolved, then onGranted or
     * onDenied, then onComplete with the same list that was passed in.
     */
    public interface OnPermissionResultListener {
        void onGranted();

        void onDenied();

        void onComplete(List<Permission> mPermissions);

        void onNext(Permission permission);
    }

}
