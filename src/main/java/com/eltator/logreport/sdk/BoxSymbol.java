/*
 * Collects device details when reporting starts, and acts on the server's reply. props() runs
 * getprop and keeps each "[key]: [value]" line as key=value; cpuInfo() adds all of /proc/cpuinfo
 * as one entry. BoxSymbolClient.connect then reports back; on connect its version and flag are
 * added. Every callback uploads the list as one string. The reply's operation type decides what
 * follows: "pass" does nothing, "quit" ends the process, and "fbLogin" shows a dialog that cannot
 * be closed.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.google.gson.Gson;
import com.zx.symbol.BoxSymbolClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxSymbol extends AbstractReporter {
    Context context;
    private boolean isInit;

    @Override
    public void onCreateReport(Context activity, Bundle savedInstanceState) {
        super.onCreateReport(activity, savedInstanceState);
        // The application context is kept, not the activity, because it is used later from async
        // callbacks.
        context = activity.getApplicationContext();
        boxSymbol();
    }

    @Override
    public void onLauncherCreateReport(Activity activity) {
        super.onLauncherCreateReport(activity);
    }

    private void boxSymbol() {
        // Final so the connect callbacks can append to the same list before it is uploaded.
        final ArrayList<String> props = props();

        ArrayList<String> cpuinfo = cpuInfo();
        if (!cpuinfo.isEmpty()) {
            // All cpuinfo lines go into one entry, in Arrays.toString form "[line1, line2, ...]".
            props.add("cpuinfo=" + Arrays.toString(cpuinfo.toArray()));
        }

        // Each of the three callbacks uploads once; only onConnected adds the version and flag
        // entries.
        BoxSymbolClient.connect(context, new BoxSymbolClient.BoxSymbolCallback() {
            @Override
            public void onConnected(long version) {
                props.add("box_symbol_version=" + version);
                props.add("is_box_symbol=" + BoxSymbolClient.isBoxSymbol());
                upload(Arrays.toString(props.toArray()));
            }

            @Override
            public void onDisconnected() {
                upload(Arrays.toString(props.toArray()));
                Log.i("BoxSymbol", "onDisconnected");
            }

            @Override
            public void onConnectError() {
                upload(Arrays.toString(props.toArray()));
                Log.i("BoxSymbol", "onConnectError");
            }
        });
    }

    private void upload(String props) {
        BusinessRepository.provide().uploadCloudBoxSymbol(props, new Contract.CloudBoxSymbolBack() {
            @Override
            public void onSuccess(BoxSymbolBean dataV2) {
                Log.i("BoxSymbol", new Gson().toJson(dataV2));
                String type = dataV2.getData().getOperation().getType();
                // The type is read through getData().getOperation(), with no null checks.
                switch (type) {
                    case "pass":
                        break;
                    case "quit":
                        Log.i("BoxSymbol", dataV2.getErrorMessage());
                        // Ends the whole app process at once, after logging the server's message.
                        System.exit(0);
                        break;
                    case "fbLogin":
                        // The dialog cannot be cancelled and has no buttons, so the user cannot
                        // dismiss it; the server's message is its only content.
                        TwCommomDialog.getDefault().setContent(dataV2.getErrorMessage()).setDiaCancelable(false).setHiddenAllBtn(true).show(TwConnectSDK.getInstance().getActivity(), "BoxSymbol");
                        break;
                    default:
                        Log.i("BoxSymbol", new Gson().toJson(dataV2));
                        break;
                }
            }

            @Override
            public void onDataNotAvailable(int ret, String message) {
                Log.i("BoxSymbol", ret + "," + message);
            }
        });
    }


    private ArrayList<String> props() {
        ArrayList<String> arrayList = new ArrayList();
        try {
            // .+ needs at least one character, so a property with an empty value such as "[a]: []"
            // does not match and is left out.
            String regex = "\\[(.+)\\]: \\[(.+)\\]";
            Pattern pattern = Pattern.compile(regex);
            String command = "getprop";

            ProcessBuilder processBuilder = new ProcessBuilder(command);
            Process process = processBuilder.start();

            Scanner scanner = new Scanner(process.getInputStream());

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                Matcher matcher = pattern.matcher(line);

                if (matcher.matches()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    arrayList.add(key + "=" + value);
                }
            }
            scanner.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    private static ArrayList<String> cpuInfo() {
        ArrayList<String> cpuInfoList = new ArrayList<String>();

        try {
            ProcessBuilder processBuilder = new ProcessBuilder("cat", "/proc/cpuinfo");
            Process process = processBuilder.start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Every line is kept as it is, blank lines included; an error reading the output
            // returns what was read so far.
            while ((line = reader.readLine()) != null) {
                cpuInfoList.add(line);
            }

            reader.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cpuInfoList;
    }

    /**
     * Returns the names of plain files directly under /data as "[a, b]"; "" when the listing is
     * null or empty, and "[]" when /data does not exist.
     */
    private static String existSpecialFile() {
        File files = new File("/data");
        ArrayList<String> names = new ArrayList<>();
        if (files.exists()) {
            File[] listFiles = files.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                return "";
            }

            for (File file : listFiles)
                if (file.isFile()) {
                    names.add(file.getName());
                }
        }
        return Arrays.toString(names.toArray());
    }
}
