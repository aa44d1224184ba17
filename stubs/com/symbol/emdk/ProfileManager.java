/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.ProfileManager). It is not Zebra's code:
 * only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * プロファイル XML を処理するマネージャ（スタンドイン）。<br>
 * KeyMappingMgr のキー割り当てと PowerMgr の ResetAction を扱います。
 */
public class ProfileManager {

    public enum PROFILE_FLAG { SET }

    private static final String TAG = "EMDK.ProfileManager";

    /**
     * 変更されたキー割り当て（KeyIdentifier → BaseKeyCode）。
     * 端末と同じく、サービスのバインドをまたいでプロセスの間保持します。
     */
    private static final Map<String, String> sKeyMappings = new LinkedHashMap<>();

    /**
     * 各 XML を処理し、クエリの場合はその応答を、設定の場合は送られたプロファイルを
     * ステータス文字列とする結果を返します。
     */
    public EMDKResults processProfile(String profileName, PROFILE_FLAG profileFlag, String[] extraData) {
        // profileFlag is never read and profileName only appears in the exception message, whereas
        // the EMDK looks the name up among the app's configured profiles; the stub handles just
        // key mappings and the ResetAction log, and a parse failure throws
        // IllegalArgumentException instead of coming back as a result.
        StringBuilder status = new StringBuilder();
        for (String xml : extraData) {
            try {
                status.append(process(xml));
            } catch (XmlPullParserException | IOException e) {
                throw new IllegalArgumentException("invalid profile XML : " + profileName, e);
            }
        }
        return new EMDKResults(status.toString());
    }

    private static synchronized String process(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));

        String answer = xml;
        ArrayDeque<String> types = new ArrayDeque<>();
        String keyIdentifier = null;
        String baseBehavior = null;
        String baseKeyCode = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("characteristic")) {
                types.push(String.valueOf(parser.getAttributeValue(null, "type")));
            } else if (event == XmlPullParser.START_TAG && parser.getName().equals("characteristic-query")
                    && "QueryChangedKeyMappings".equals(parser.getAttributeValue(null, "type"))) {
                answer = changedKeyMappings();
            } else if (event == XmlPullParser.START_TAG && parser.getName().equals("parm")) {
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                if ("KeyIdentifier".equals(name)) {
                    keyIdentifier = value;
                } else if ("BaseBehavior".equals(name)) {
                    baseBehavior = value;
                } else if ("BaseKeyCode".equals(name)) {
                    baseKeyCode = value;
                } else if ("ResetAction".equals(name) && "PowerMgr".equals(types.peek())) {
                    // 端末はここで動作する（4 は再起動）。スタンドインはログに書くだけ
                    Log.i(TAG, "PowerMgr ResetAction=" + value);
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("characteristic")
                    && "KeyMapping".equals(types.pop())) {
                if ("2".equals(baseBehavior) && baseKeyCode != null) {
                    sKeyMappings.put(keyIdentifier, baseKeyCode);
                } else if ("7".equals(baseBehavior)) {
                    sKeyMappings.remove(keyIdentifier);
                }
                keyIdentifier = baseBehavior = baseKeyCode = null;
            }
        }
        return answer;
    }

    private static String changedKeyMappings() {
        StringBuilder sb = new StringBuilder("<characteristic type=\"KeyMappingMgr\">");
        for (Map.Entry<String, String> mapping : sKeyMappings.entrySet()) {
            sb.append("<characteristic type=\"KeyMapping\">")
                    .append("<parm name=\"KeyIdentifier\" value=\"").append(TextUtils.htmlEncode(mapping.getKey())).append("\"/>")
                    .append("<parm name=\"BaseKeyCode\" value=\"").append(TextUtils.htmlEncode(mapping.getValue())).append("\"/>")
                    .append("</characteristic>");
        }
        return sb.append("</characteristic>").toString();
    }
}
