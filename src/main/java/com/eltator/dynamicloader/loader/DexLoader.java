/*
 * Makes SDK classes reachable from the app's own class loader at startup. When they are not
 * already there, loadDexs checks a marker file named after the package's lastUpdateTime and
 * unpacks the asset zip through extract only when that marker is missing. It then builds a path of
 * the top-level dex, jar and apk files and loads them with a DexClassLoader. inject then merges
 * that loader's dex elements into the app loader. A class loader check comes first and a second
 * one follows the merge, so the log shows whether SDK_CLASS resolved.
 */
package com.eltator.dynamicloader.loader;

import android.content.Context;
import android.util.Log;

import com.eltator.dynamicloader.loader.zip.ExtractProgressListener;
import com.eltator.dynamicloader.loader.zip.ZipExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * 在 Application.attachBaseContext 中加载 SDK 实现的 dex。
 * SDK 类（TWSDK）已在应用的 ClassLoader 上时（单包构建、JVM/Robolectric）什么都不做；否则把
 * assets/eltator_dex.zip 解压到私有目录（每次安装/更新解压一次），把压缩包根目录下的 dex/jar/apk
 * 追加到应用自己的 ClassLoader，之后 TWSDKV2、TwAPIV2 按类名即可找到 TWSDK、TwAPI。
 * 失败只记日志，不会抛出。
 */
public class DexLoader {

    private static final String TAG = "eltator";
    private static final String SDK_CLASS = "com.eltator.game.sdk.TWSDK";
    private static final String PAYLOAD_ASSET = "eltator_dex.zip";

    public static void loadDexs(Context context) {
        try {
            // TWSDKV2 resolves TWSDK through this same (base dex) class loader.
            ClassLoader loader = DexLoader.class.getClassLoader();
            // isLoaded is tried first so that an already bundled SDK skips all file work. The
            // instanceof test guards the cast to BaseDexClassLoader further down.
            if (isLoaded(loader) || !(loader instanceof BaseDexClassLoader)) {
                return;
            }
            File dexDir = context.getDir("eltator_dex", Context.MODE_PRIVATE);
            // lastUpdateTime changes on each install or update. A value of 123 gives the marker
            // 123.done, so after an update no marker matches and the files are unpacked again.
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            File marker = new File(dexDir, installed + ".done");
            // When the marker exists, files from an earlier run are reused. A failed extract
            // leaves no marker, so the next start tries again.
            if (!marker.exists() && !extract(context, dexDir, marker)) {
                return;
            }
            StringBuilder dexPath = new StringBuilder();
            // The .done marker is listed here too but fails the suffix test. Subdirectories are
            // not descended into.
            for (File file : dexDir.listFiles()) {
                String name = file.getName();
                if (name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk")) {
                    // Android 14 起可写的 dex 文件会被拒绝加载
                    file.setReadOnly();
                    // Entries are joined with File.pathSeparator, the separator DexClassLoader
                    // expects between several files.
                    if (dexPath.length() > 0) {
                        dexPath.append(File.pathSeparator);
                    }
                    dexPath.append(file.getAbsolutePath());
                }
            }
            if (dexPath.length() == 0) {
                Log.e(TAG, "loadDexs: no dex in " + PAYLOAD_ASSET);
                return;
            }
            // The new loader's parent is the app loader itself. Only its dexElements are used,
            // through inject.
            String optDir = context.getDir("eltator_odex", Context.MODE_PRIVATE).getAbsolutePath();
            inject((BaseDexClassLoader) loader, new DexClassLoader(dexPath.toString(), optDir, null, loader));
            Log.i(TAG, "loadDexs: sdk loaded = " + isLoaded(loader));
        } catch (Throwable t) {
            Log.e(TAG, "loadDexs failed", t);
        }
    }

    /**
     * initialize is false, so the check resolves the class without running its static
     * initializers.
     */
    private static boolean isLoaded(ClassLoader loader) {
        try {
            Class.forName(SDK_CLASS, false, loader);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 复制 asset 中的压缩包并解压到 dexDir（先清掉旧版本的文件）；全部解压成功才写入 marker。
     */
    private static boolean extract(Context context, File dexDir, File marker) throws IOException {
        // The asset is only available as a stream, so it is first copied to a real file in the
        // cache dir for ZipExtractor.
        File zip = new File(context.getCacheDir(), PAYLOAD_ASSET);
        try (InputStream in = context.getAssets().open(PAYLOAD_ASSET); OutputStream out = new FileOutputStream(zip)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        // Everything from the previous version is deleted, including its marker, so stale dex
        // files never join the path.
        for (File old : dexDir.listFiles()) {
            old.delete();
        }
        // A one-element array lets the anonymous listener pass the final code back. It stays 0
        // unless onComplete reports another value.
        final int[] result = {0};
        boolean ok = ZipExtractor.extract(zip, dexDir, new ZipExtractor.ExtractOptions(8192, new ExtractProgressListener() {
            @Override
            public void onProgress(double fraction) {
            }

            @Override
            public void onEntryExtracted(String entryName, int code) {
                if (code != 0) {
                    Log.e(TAG, "extract " + entryName + " failed, code " + code);
                }
            }

            @Override
            public void onComplete(int code) {
                result[0] = code;
                Log.i(TAG, "extract " + PAYLOAD_ASSET + " done, code " + code);
            }
        }));
        zip.delete();
        // The marker is written last and only when the extractor returned true and the final code
        // is 0. createNewFile returning false also counts as failure.
        return ok && result[0] == 0 && marker.createNewFile();
    }

    /**
     * 把 source 的 dexElements 追加到 target（应用自己的 ClassLoader）的 dexElements 之后。
     */
    private static void inject(BaseDexClassLoader target, BaseDexClassLoader source) throws Exception {
        // pathList is a private field of BaseDexClassLoader. Its dexElements array is the list of
        // entries that class lookup scans.
        Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        Object targetList = pathListField.get(target);
        Field elementsField = targetList.getClass().getDeclaredField("dexElements");
        elementsField.setAccessible(true);
        Object old = elementsField.get(targetList);
        Object added = elementsField.get(pathListField.get(source));
        int oldLength = Array.getLength(old);
        int addedLength = Array.getLength(added);
        // The joined array keeps the runtime element type of the old one, and old elements come
        // first, so the app's classes win over same-named payload classes. With 3 old and 2 added,
        // the result has 5 entries and the added ones sit at indexes 3 and 4.
        Object joined = Array.newInstance(old.getClass().getComponentType(), oldLength + addedLength);
        System.arraycopy(old, 0, joined, 0, oldLength);
        System.arraycopy(added, 0, joined, oldLength, addedLength);
        // Only the target's list is replaced. The source loader serves just to build the elements.
        elementsField.set(targetList, joined);
    }
}
