/*
 * Keeps the list of accounts that have logged in. The list is held as a JSON array of one-key
 * objects, encrypted and written behind a "DATA=" prefix, in a file under the app's files
 * directory. A second copy goes under the shared Downloads directory unless the storage check
 * returns true. Saving and deleting follow the same cycle: getStrFormSDCard reads the text,
 * getLoginInfo decrypts and parses it, the list is edited, and listToJSon plus addStrToSDCard
 * serialise, encrypt and overwrite the file. The last account name, password and remember flag are
 * kept separately in shared preferences through TwUtils. Deleting an account clears them when the
 * name matches.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.net.model.LoginInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {

    /**
     * addStrToSDCard puts this prefix before every ciphertext it writes. getLoginInfo decrypts
     * only when the text contains it, so plain JSON files still load.
     */
    private static final String ENCRYPT_PREFIX = "DATA=";
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    private static final String ENCRYPT_IV = "abcdefghijklmnop";

    /**
     * 替换重名用户
     * @param loginInfo  loginInfo = removeRepartLoginInfo(loginInfo)
     */
    public static List<LoginInfo> removeRepartLoginInfo(List<LoginInfo> loginInfo){
        // The comparator treats entries with equal getU values as duplicates, and the TreeSet
        // keeps the first one added. The returned list is sorted by getU, not kept in input order:
        // [b, a, b2] where b2 shares b's value gives [a, b]. A null getU throws in compareTo.
        Set<LoginInfo> loginSet = new TreeSet<LoginInfo>(new Comparator<LoginInfo>() {
            @Override
            public int compare(LoginInfo o1, LoginInfo o2) {
                return o1.getU().compareTo(o2.getU());
            }
        });

        loginSet.addAll(loginInfo);

        return new ArrayList<>(loginSet);
    }

    /**
     * 去除重名账号  loginInfo = removeRepartLoginInfoNew(loginInfo)
     */
    public static List<LoginInfo> removeRepartLoginInfoNew(List<LoginInfo> loginInfo){
        // A list with fewer than two entries comes back as the same object. Longer lists have
        // later duplicates removed in place, so the caller's list changes and first occurrences
        // keep their order: [a, b, a, c] gives [a, b, c].
        if(loginInfo.size() >= 2){
            if(loginInfo != null  &&  loginInfo.size() > 0 ){
                for(int i = 0; i < loginInfo.size(); i++){
                    for(int j = i+1; j < loginInfo.size(); j++){
                        if(loginInfo.get(i).getU().equals(loginInfo.get(j).getU())){
                            loginInfo.remove(j);
                            // remove shifts the next element into index j, and j-- makes sure that
                            // element is still compared.
                            j--;
                        }
                    }
                }
                // The copy is returned, but the argument has already been changed in place.
                loginInfo = new ArrayList<>(loginInfo);
            }
        }
        return loginInfo;
    }


    /**
     * 根据路径读取文件内容
     * @param file  file = new File(path);
     * @return 返回读取到的内容，失败则返回空字符串
     */
    public static String readFileToString(File file){
        String read;
        // A null or missing file, or any read error, gives "" and never null. Lines are joined
        // with no separator, so "ab\ncd" is read as "abcd".
        if (file != null && file.exists() ){
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {//构造一个BufferedReader类来读取文件
		        StringBuffer sb = new StringBuffer();
                while ((read = br.readLine()) != null){
                    sb.append(read);
                }

                read = sb.toString();
            } catch (Exception e) {
                Log.e("eltator", "readFileToString = " + file.getAbsolutePath() + "  " + e.getMessage());
                read = "";
            }
        }else{
            read = "";
        }
        return read;
    }

    /**
     * 获取sdk内部存储中记录的登录过的账号
     * @param context context
     * @return 账号列表
     */
    public static List<LoginInfo> getInnerLoginInfo(Context context){
        String ACCOUNT_DIR_PATH;
        File mDirFile;
        String ACCOUNT_FILE_PATH;
        File mFileFile;
        String str;

        // This is the same internal path that getStrFormSDCard(true) reads and
        // addStrToSDCard(true) writes. The directory is created even though this method only
        // reads.
        ACCOUNT_DIR_PATH = context.getFilesDir().getAbsolutePath() + "/logininfo";
        mDirFile = new File(ACCOUNT_DIR_PATH);
        ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "/logininfo.ini";
        mFileFile = new File(ACCOUNT_FILE_PATH);
        if(!mDirFile.exists()){
            mDirFile.mkdirs();
        }
        //取出本地登录过的信息的json字符串
        str = LoginInfoUtils.readFileToString(mFileFile);
        List<LoginInfo> infoList;
        // Empty text means no file or a failed read. Anything else goes through getLoginInfo,
        // which returns an empty list when the text does not parse.
        if (!TextUtils.isEmpty(str)) {
            infoList = getLoginInfo(str);
        } else {
            infoList = new ArrayList<LoginInfo>();
        }
        return infoList;
    }

    /**
     * 获取/包名/logininfo/logininfo.ini中记录的账号数据
     *
     * @param context context
     * @return 账号列表
     */
    @Deprecated
    public static List<LoginInfo> getPackageLoginInfoFormSDCard(Context context){
        String ACCOUNT_DIR_PATH;
        File mDirFile;
        String ACCOUNT_FILE_PATH;
        File mFileFile;
        String str;

        // When the storage check returns true, the method returns an empty list without touching
        // storage. The path below sits under a folder named after the package, and no writer in
        // this class produces it.
        if(CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
            return new ArrayList<>();
        }
        ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + context.getApplicationInfo().packageName + "/logininfo";
        mDirFile = new File(ACCOUNT_DIR_PATH);
        ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + context.getApplicationInfo().packageName + "/logininfo/logininfo.ini";
        mFileFile = new File(ACCOUNT_FILE_PATH);
        if(!mDirFile.exists()){
            mDirFile.mkdirs();
        }
        //取出本地登录过的信息的json字符串
        str = LoginInfoUtils.readFileToString(mFileFile);
        List<LoginInfo> infoList;
        if (!TextUtils.isEmpty(str)) {
            infoList = getLoginInfo(str);
        } else {
            infoList = new ArrayList<LoginInfo>();
        }
        return infoList;
    }

    /**
     * 获取贪玩SDK记录下的账号
     */
    public static List<LoginInfo> getLoginInfoFormSDCard(Context context) {
        List<LoginInfo> list1;
        if(CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
            return new ArrayList<>();
        }
        // This directory and file match the external location that addStrToSDCard(false) writes.
        String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS
                + "/eltator/logininfo";
        File mDirFile = new File(ACCOUNT_DIR_PATH);
        String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS
                + "/eltator/logininfo/logininfo.ini";
        File mFileFile = new File(ACCOUNT_FILE_PATH);
        if (!mDirFile.exists()) {
            mDirFile.mkdirs();
        }

        //统一的存储路径是 Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo"
        // 老的存储路径是 Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltator/logininfo"
        String ACCOUNT_PATH_OLD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltator/logininfo/logininfo.ini";
        // The legacy file at the storage root is only read and never written. When it is absent,
        // getLoginInfo("") fails to parse and yields an empty list, so it adds nothing.
        File oldFile = new File(ACCOUNT_PATH_OLD);

        //旧路径的账号密码
        String accouent = LoginInfoUtils.readFileToString(oldFile);
        //里面的旧账号
        List<LoginInfo> oldAccount = getLoginInfo(accouent);
        //当前新路径的账号
        String str = LoginInfoUtils.readFileToString(mFileFile);
        if (!TextUtils.isEmpty(str)) {
            list1 = getLoginInfo(str);
        } else {
            list1 = new ArrayList<LoginInfo>();
        }

        //合并旧路径中新路径没有的账号
        for (int i = 0; i < oldAccount.size(); i++){
            // Whether an entry counts as present depends on LoginInfo.equals. Entries from the
            // current path come first, and old-only entries are appended after them.
            if (!list1.contains(oldAccount.get(i))){
                list1.add(oldAccount.get(i));
            }
        }
        return list1;
    }

    /**
     * 添加本地账号信息，保存至App内部储存，有存储权限时同时保存至外部存储
     * @param context context
     * @param userName 用户名
     * @param userPassword 用户密码
     * @param isSave 记住密码
     */
    public static void addLoginInfoToSDCard(Context context, String userName, String userPassword, boolean isSave){
        // 与上次保存的信息不同时才写入
        if((!userName.equals(TwUtils.getStringKeyForValue(context, "eltator_account")))
                || (!userPassword.equals(TwUtils.getStringKeyForValue(context, "eltator_password")))
                || (isSave != TwUtils.getStringKeyForBoolValue(context, "eltator_issave"))){
            // Writing happens only when the name, password or remember flag differs from what
            // preferences hold, so a repeat login with the same values leaves the files untouched.
            // Preferences receive the password whatever isSave is, while the file entry keeps it
            // only when isSave is true.
            TwUtils.setSharePreferences(context, "eltator_account", userName);
            TwUtils.setSharePreferences(context, "eltator_password", userPassword);
            TwUtils.setSharePreferences(context, "eltator_issave", isSave);
            Log.e("eltator", "保存账号密码");
            //写入内部存储
            addLoginInfoToSDCardSecond(context, true, userName, userPassword, isSave);
            //有存储权限才写入外部存储
            if(!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
                Log.e("eltator", "本地保存账号密码");
                // The internal copy has already been written. The external copy is written only
                // when the storage check returns false.
                addLoginInfoToSDCardSecond(context, false, userName, userPassword, isSave);
            }

        }

    }

    /**
     * 具体写入操作
     * @param userName      用户名
     * @param userPassword  用户密码
     * @param isSave        记住密码
     */
    private static void addLoginInfoToSDCardSecond(Context context, boolean isInnerOuter, String userName, String userPassword, boolean isSave){
        // A missing or unreadable file gives "", which getLoginInfo turns into an empty list. The
        // rewritten file then holds just this account.
        String str = getStrFormSDCard(context, isInnerOuter);
        List<LoginInfo> infoMap = null;
        if (str != null) {
            infoMap = getLoginInfo(str);
        } else {
            infoMap = new ArrayList<LoginInfo>();
        }
        //添加数据
        List<LoginInfo> mapList = new ArrayList<>();
        LoginInfo info = new LoginInfo();
        info.setU(userName);
        // The flag set through setS is not written by listToJSon, so it does not survive a round
        // trip through the file.
        info.setS(isSave);
        if(isSave){
            info.setP(userPassword);
        }else{
            info.setP("");
        }
        mapList.add(info);

        //防止重复，去掉同名的旧记录
        for (int i = 0; i < infoMap.size(); i++){
            LoginInfo loginInfo = infoMap.get(i);
            if(loginInfo.getU().equals(userName)){
                // Every entry with this name is removed, and i-- rechecks the element that shifts
                // into index i.
                infoMap.remove(i);
                i--;
            }
        }

        // Appending after the removal moves the account to the end: saving b into [a, b, c] gives
        // [a, c, b].
        infoMap.addAll(mapList);
        //转换成json写入
        String jsonStr = listToJSon(infoMap);
        addStrToSDCard(context, jsonStr, isInnerOuter);
    }

    /**
     * 删除SD卡或APP内部数据内的某个账号
     * @param context
     * @param userName 用户名
     */
    public static void delAccountFormSDCard(Context context, String userName){
        // The internal copy is always edited. The external copy is edited only when the storage
        // check returns false.
        delAccountFormSDCardHandle(context, userName, true);
        if(!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            delAccountFormSDCardHandle(context, userName, false);
        }
    }

    private static void delAccountFormSDCardHandle(Context context, String userName, boolean isInner){
        Log.e("eltator", "删除 account : " + userName);
        String str = getStrFormSDCard(context, isInner);
        List<LoginInfo> infoMap = null;
        if (!TextUtils.isEmpty(str)) {
            infoMap = getLoginInfo(str);
        } else {
            infoMap = new ArrayList<LoginInfo>();
        }

        for (int i = 0; i < infoMap.size(); i++){
            LoginInfo loginInfo = infoMap.get(i);
            if(loginInfo.getU().equals(userName)){
                Log.i("eltator", "for account : " + userName);
                //判断要删除的账号是不是上次用过的账号
                deleLastAccount(userName);
                // deleLastAccount runs before the removal and clears preferences only if the name
                // matches the stored last account. break removes just the first matching entry.
                infoMap.remove(i);
                break;
            }
        }
        // The file is re-encrypted and rewritten even when no entry matched.
        String jsonStr = listToJSon(infoMap);
        addStrToSDCard(context, jsonStr, isInner);
    }

    /**
     * 判断SD卡数据内是否存在此用户名
     * @param context
     * @param name 用户名
     * @return true 代表存在
     */
    public static boolean isHaveAccountFormSDCard(Context context, String name){
        Log.i("eltator", "account : " + name);
        // The storage check runs first, and a true result answers false. The lookup itself reads
        // the internal copy, because true is passed to getStrFormSDCard.
        if(CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
            return false;
        }
        String str = getStrFormSDCard(context, true);
        if (!TextUtils.isEmpty(str)) {
            List<LoginInfo> infoMap = getLoginInfo(str);
            for (int i = 0; i < infoMap.size(); i++){
                LoginInfo loginInfo = infoMap.get(i);
                if(loginInfo.getU().equals(name)){
                    Log.i("eltator", "for account : " + name);
                        return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 删除上次登录轨迹中相关的信息，不然打开SDK依然是这个被删除的用户
     * @param userName
     */
    private static void deleLastAccount(String userName){
        // This uses the context from ContextHolder rather than one passed in. eltator_issave is
        // left as it is, but with the name emptied, getLastLoginInfo falls back to the list's
        // first entry.
        String account = TwUtils.getStringKeyForValue(ContextHolder.getContext(), "eltator_account");
        if(userName.equals(account)){
            Log.i("eltator", "account.equals(ELTATOR_ACCOUNT)");
            TwUtils.setSharePreferences(ContextHolder.getContext(), "eltator_account", "");
            TwUtils.setSharePreferences(ContextHolder.getContext(), "eltator_password", "");
        }
    }

    /**
     * 获取本地账号信息
     */
    private static String getStrFormSDCard(Context context, boolean isInnerOuter) {
        String ACCOUNT_FILE_PATH;
        // true selects the app files directory and false the shared Downloads folder. These are
        // the same two files addStrToSDCard writes.
        if(isInnerOuter){
            ACCOUNT_FILE_PATH = context.getFilesDir().getAbsolutePath() + "/logininfo/logininfo.ini";
        }else{
            ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo/logininfo.ini";
        }

        File mFileFile = new File(ACCOUNT_FILE_PATH);
        return LoginInfoUtils.readFileToString(mFileFile);
    }

    private static void addStrToSDCard(Context context, String str, boolean isInnerOuter) {

        try {
            String ACCOUNT_DIR_PATH;
            String ACCOUNT_FILE_PATH;

            if(isInnerOuter){
                ACCOUNT_DIR_PATH = context.getFilesDir().getAbsolutePath() + "/logininfo";
                ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "/logininfo.ini";
            }else{
                ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS
                        + "/eltator/logininfo";
                ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS
                        + "/eltator/logininfo/logininfo.ini";
            }
            //得到加密后的字符串（模式0为加密）
            str = ENCRYPT_PREFIX + SecurityUtils.nativeAesStandard(str, ENCRYPT_KEY, ENCRYPT_IV, 0);
            //数据保存

            File mDirFile = new File(ACCOUNT_DIR_PATH);
            File mFileFile = new File(ACCOUNT_FILE_PATH);

            if (!mDirFile.exists()) {
                mDirFile.mkdirs();
            }

            // FileOutputStream truncates the file, so each save replaces it whole with the prefix
            // and ciphertext. getBytes uses the platform default charset, which is UTF-8 on
            // Android. Any failure, encryption included, is only logged, and the caller gets no
            // signal.
            try (FileOutputStream fos = new FileOutputStream(mFileFile)) {
                byte[] bytes = str.getBytes();
                fos.write(bytes);
            }
        } catch (Exception e) {
            Log.e("eltator", e.getMessage()+"");
            e.printStackTrace();
        }
    }


    /**
     * 将json字符串转化List
     *
     * @param jsonStr jsonStr
     */
    private static List<LoginInfo> getLoginInfo(String jsonStr) {
        List<LoginInfo> datas = new ArrayList<LoginInfo>();
        try {
            //判断是否有加密前缀，有就进行解密
            if (jsonStr.contains(ENCRYPT_PREFIX)) {
                //去前缀
                jsonStr = jsonStr.substring(ENCRYPT_PREFIX.length());
                //解密字符串（模式1为解密）
                jsonStr = SecurityUtils.nativeAesStandard(jsonStr, ENCRYPT_KEY, ENCRYPT_IV, 1);
            }
            // contains decides whether to decrypt, and the prefix length is then cut from the
            // start. Whether plain or decrypted, the text must be a JSON array, or the list stays
            // empty. Entries parsed before a JSONException are kept.
            JSONArray mJsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject itemObject = mJsonArray.getJSONObject(i);
                // Every key of each object becomes its own entry, so [{"a":"1"},{"b":"2","c":"3"}]
                // gives a, b and c. names() is null for {}, which therefore adds nothing.
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        LoginInfo info = new LoginInfo();
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        info.setU(name);
                        info.setP(value);
                        datas.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("eltator", e.getMessage()+"");
            Log.e("eltator", "get infomap exception , e : " + e);
        }
        return datas;
    }

    /**
     * 转成json数据写入，key为用户名，value为用户密码
     *
     * @param datas datas
     */
    private static String listToJSon(List<LoginInfo> datas) {
        // Each entry becomes a one-key object mapping getU to getP, the shape getLoginInfo reads
        // back. For example, two accounts give [{"a":"pw"},{"b":""}]. If put throws, an empty
        // object is still appended, and getLoginInfo skips it.
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put(datas.get(i).getU(), datas.get(i).getP());
            } catch (JSONException e) {
                Log.e("eltator", e.getMessage()+"");
                e.printStackTrace();
            }
            mJsonArray.put(object);
        }
        return mJsonArray.toString();
    }

    /**
     * 获取登录账号
     *
     * @param context context
     * @param list    默认账号
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        LoginInfo result = new LoginInfo();
        String userName = TwUtils.getStringKeyForValue(context, "eltator_account");
        String password = TwUtils.getStringKeyForValue(context, "eltator_password");
        boolean isSave = TwUtils.getStringKeyForBoolValue(context, "eltator_issave");
        // The preference record is used only when both name and password are non-empty. Its
        // password is kept only when the remember flag is set.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            result.setU(userName);
            if (isSave) {
                result.setP(password);
            } else {
                result.setP("");
            }
            //默认账号
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getU().equals(userName)) {
                        // A list entry with the same name overrides the password, whatever the
                        // flag. With preference name a and list [{a, ""}], the result has name a
                        // and an empty password.
                        result.setP(list.get(i).getP());
                        return result;
                    }
                }
                return result;
            } else {
                return result;
            }
        } else {
            // With no usable preference record, the first list entry is returned, or an empty
            // LoginInfo if there is none.
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return result;
    }
}
