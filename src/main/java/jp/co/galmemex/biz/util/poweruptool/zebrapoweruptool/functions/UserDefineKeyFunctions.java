/*
 * Remaps device keys through the EMDK ProfileManager by sending KeyMappingMgr profile XML under
 * the profile name zebrapoweruptool. It reads a key's current mapping back by querying changed
 * mappings and parsing the status XML that comes back. Two static lookup tables gate every change.
 * One turns an Android key code into the KeyIdentifier string placed in the XML; the other lists
 * the key codes accepted as new mappings, with 0 meaning reset. onEMDKManagerOpened must supply
 * the manager before any profile call. While recording is on, each change first saves the key's
 * previous code so restoreSettings can replay the saved codes newest first.
 */
package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.functions;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.ProfileManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.util.Disposable;
import jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.util.EMDKManagerOpenedListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserDefineKeyFunctions implements Disposable, EMDKManagerOpenedListener {
    private static HashMap<Integer, Integer> mHardKeyList = new HashMap<Integer, Integer>();

    /**
     * Static and shared by all instances: maps an Android key code to the KeyIdentifier string
     * sent in the profile XML. initHardKeyList fills it once.
     */
    private static HashMap<Integer, String> m_hardKeyList = new HashMap<Integer, String>();

    /**
     * Static table of key codes accepted as a new mapping. Its values are only compared, except
     * that key 0 maps to ResetKey, which selects the reset profile.
     */
    private static HashMap<Integer, String> m_scanKeyList = new HashMap<Integer, String>();

    /**
     * Null until onEMDKManagerOpened runs. setUserDefineKey, getUserDefineKey and
     * getAvailableKeyList all call getInstance on it, so that callback must come first.
     */
    private EMDKManager m_emdkManager = null;

    /**
     * Result slot for parseXML. Each query resets it to "0" and parseXML overwrites it with a
     * matched BaseKeyCode, so "0" after a query means no mapping was found for the target key.
     */
    private String m_keycode;

    /**
     * Identifier that parseXML compares KeyIdentifier values against. Only getUserDefineKey
     * assigns it, so setUserDefineKey parses against whatever that method last stored.
     */
    private String m_targetkey;

    private boolean m_isReadyKeyMap;

    /**
     * Status of the last processProfile call made by setUserDefineKey.
     */
    private EMDKResults m_sendres = null;

    /**
     * When true, setUserDefineKey saves the key's current code before changing it, and
     * restoreSettings replays the saved codes.
     */
    private boolean isRecordUserDefineKey = false;

    /**
     * Saved pairs of (key index, previous key code), kept in the order the changes were made;
     * restoreSettings walks them backwards.
     */
    private ArrayList<Pair<Integer,Integer>> keyValuePairs = new ArrayList<Pair<Integer, Integer>>();

    private final Context mContext;

    private final HashMap<Integer, String> mScanKeyList = new HashMap<Integer, String>();


    /**
     * Constructor. Need to set context to create object.
     */
    public UserDefineKeyFunctions(Context context){
        mContext = context;

        // Fills both static tables up front. The converters also fill them on demand, and neither
        // init method refills a table that is not empty.
        initHardKeyList();
        initScanKeyList();
    }

    @Override
    public void onEMDKManagerOpened(EMDKManager emdkManager) {
        this.m_emdkManager = emdkManager;
    }

    /**
     * Appends to the end of the record list. restoreSettings applies entries last-first, so pairs
     * added here must follow the order in which the changes happen.
     */
    public void addKeyRecords(int KeyIndex,int Keycode) {
        Pair<Integer,Integer> pair = new Pair<Integer, Integer>(KeyIndex,Keycode);
        keyValuePairs.add(pair);
    }

    public void restoreSettings(){
        try {
            // Nothing is replayed while recording is off, even if pairs were saved earlier.
            if(isRecordUserDefineKey) {
                // Works on a copy because, with recording still on, each setUserDefineKey below
                // appends a new pair to keyValuePairs, which would disturb iteration over the list
                // itself.
                ArrayList<Pair<Integer, Integer>> reversedPairs = new ArrayList<Pair<Integer, Integer>>(keyValuePairs);
                // Newest first, so a key changed twice ends on its oldest saved code. Example: key
                // 1013 is saved as 0 and set to 66, then saved as 66 and set to 67; the replay
                // sets 66, then 0, and 0 selects the reset profile.
                Collections.reverse(reversedPairs);
                Iterator<Pair<Integer, Integer>> keyValuePairsIterator = reversedPairs.iterator();
                while (keyValuePairsIterator.hasNext()) {
                    Pair<Integer, Integer> entry = keyValuePairsIterator.next();
                    // A false return, for a code missing from the scan table, is ignored and the
                    // loop goes on. An exception instead ends the loop at the catch below.
                    setUserDefineKey(entry.first, entry.second);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set UserDefine key with EMDK.ProfileManager.
     */
    public boolean setUserDefineKey(int keyIndex, int keycode){
        // Starts from "0" so a code left over from an earlier query cannot carry into this call's
        // parse.
        m_keycode = "0";
        m_isReadyKeyMap = true;

        // keyIndex is an Android key code. Known ones give an identifier, for example 1013 gives
        // "SCAN"; unknown ones give "-1", for example 3.
        String hardkey = convertKeyCodeToHardwareKey(keyIndex);
        if(hardkey.equals("-1")){
            Log.d("BBHT_HWC","Unknown keyIndex : " + Integer.toString(keyIndex));
            return false;
        }

        // keycode must be in the scan table: 66 gives "66" and 0 gives "ResetKey", while 63 gives
        // "", which rejects it.
        String scankey = convertKeyCodeToScanCode(keycode);
        if(scankey.equals("")){
            Log.d("BBHT_HWC","Unknown keyCode : " + Integer.toString(keycode));
            return false;
        }

        // Reads the current code before overwriting it. getUserDefineKey also points m_targetkey
        // at this key and resets m_keycode, and it yields 0 when the reply holds no mapping for
        // the key.
        if(isRecordUserDefineKey){
            int userdefinekeycode = getUserDefineKey(keyIndex);
            addKeyRecords(keyIndex, userdefinekeycode);
        }

        // Change xml data
        String [] xmlStrings = { "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<characteristic type=\"Profile\">"
                + "<parm name=\"ProfileName\" value=\"zebrapoweruptool\"/>"
                + "<characteristic type=\"KeyMappingMgr\" version=\"4.4\" >"
                + "<parm name=\"Action\" value=\"1\"/>"
                + "<characteristic type=\"KeyMapping\">"
                + "<parm name=\"KeyIdentifier\" value=\"" + hardkey + "\"/>"
                + "<characteristic type=\"BaseTable\">"
                + "<parm name=\"BaseBehavior\" value=\"2\"/>"
                + "<parm name=\"BaseKeyCode\" value=\""  + keycode + "\"/>"
                + "</characteristic>"
                + "</characteristic>"
                + "</characteristic>"
                + "</characteristic>" };

        // Reset xml data
        String [] resetxmlStrings = { "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<characteristic type=\"Profile\">"
                + "<parm name=\"ProfileName\" value=\"zebrapoweruptool\"/>"
                + "<characteristic type=\"KeyMappingMgr\" version=\"4.4\" >"
                + "<parm name=\"Action\" value=\"1\"/>"
                + "<characteristic type=\"KeyMapping\">"
                + "<parm name=\"KeyIdentifier\" value=\"" + hardkey + "\"/>"
                + "<characteristic type=\"BaseTable\">"
                + "<parm name=\"BaseBehavior\" value=\"7\"/>"
                + "</characteristic>"
                + "</characteristic>"
                + "</characteristic>"
                + "</characteristic>" };

        // get our profile manager object
        ProfileManager profileManager = (ProfileManager) m_emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);

        //  call processProfile with the xmlString that was built and SET flag to apply profile to EMDK Profile Service
        if(scankey.equals("ResetKey")){
            // ResetKey, which is keycode 0, sends the profile whose BaseTable has a different
            // BaseBehavior and no BaseKeyCode. Any other accepted code sends the mapping profile,
            // with keycode itself, not the scan string, as BaseKeyCode.
            m_sendres = profileManager.processProfile("zebrapoweruptool", ProfileManager.PROFILE_FLAG.SET, resetxmlStrings);
        }else{
            m_sendres = profileManager.processProfile("zebrapoweruptool", ProfileManager.PROFILE_FLAG.SET, xmlStrings);
        }

        // The status string is the profile service's XML reply. It is parsed against m_targetkey,
        // which this method does not set itself.
        String keymappingres = m_sendres.getStatusString();

        XmlPullParser parser;
        try{
            parser = Xml.newPullParser();
            parser.setInput(new StringReader(keymappingres));

            // An XmlPullParserException from setInput is swallowed here; errors raised while
            // parsing are caught inside parseXML.
            parseXML(parser);
        }
        catch(XmlPullParserException e) {}

        int res = Integer.valueOf(m_keycode).intValue();

        // Returns true whenever both lookups succeed, whatever the status string reports.
        return  true;
    }

    /**
     * Get UserDefine key with EMDK.ProfileManager
     */
    public int getUserDefineKey(int keyIndex){
        // Resets state for this query; m_keycode stays "0" if the reply has no matching mapping.
        m_isReadyKeyMap = true;
        m_keycode = "0";

        String hardkey = convertKeyCodeToHardwareKey(keyIndex);
        // Assigned before the -1 check, so an unknown key leaves m_targetkey as "-1".
        m_targetkey = hardkey;
        if(hardkey.equals("-1")){
            return -1;
        }

        // Data XML to query the changed keymappings
        String[] xmlStrings = { "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<characteristic type=\"Profile\">"
                + "<parm name=\"ProfileName\" value=\"zebrapoweruptool\"/>"
                + "<characteristic type=\"KeyMappingMgr\">"
                + "<characteristic-query type=\"QueryChangedKeyMappings\"/>"
                + "</characteristic>"
                + "</characteristic>" };

        // get our profile manager object
        ProfileManager profileManager = (ProfileManager) m_emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);

        //  call processProfile with the xmlString that was built and SET flag to apply profile to EMDK Profile Service
        EMDKResults results = profileManager.processProfile("zebrapoweruptool", ProfileManager.PROFILE_FLAG.SET, xmlStrings);

        // Get XML response as a String
        String dataXMLResponse = results.getStatusString();

        XmlPullParser parser;
        try{
            parser = Xml.newPullParser();
            parser.setInput(new StringReader((dataXMLResponse)));

            // Finds the KeyIdentifier equal to m_targetkey and the BaseKeyCode that follows it.
            // For example, KeyIdentifier SCAN followed by BaseKeyCode 66 makes this method return
            // 66.
            parseXML(parser);
        }
        catch(XmlPullParserException e) {}

        // A result of 0 means no changed mapping was reported for the key. The number is parsed
        // straight from the reply text.
        return Integer.valueOf(m_keycode).intValue();
    }

    public void setRecordUserDefineKey(boolean isrecord){
        // Affects only later setUserDefineKey and restoreSettings calls; pairs already saved are
        // kept.
        isRecordUserDefineKey = isrecord;
    }

    public void getAvailableKeyList() {
        // Resets the same state as the other queries, although this method parses nothing.
        m_isReadyKeyMap = true;
        m_keycode = "0";

        Log.i("zebras", "getAvailableKeyList ---------------");

        // Data XML to query the available keys
        String[] xmlStrings = { "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<characteristic type=\"Profile\">"
                + "<parm name=\"ProfileName\" value=\"zebrapoweruptool\"/>"
                + "<characteristic type=\"KeyMappingMgr\">"
                + "<characteristic-query type=\"QueryAvailableKeys\"/>"
                + "</characteristic>"
                + "</characteristic>" };

        // get our profile manager object
        ProfileManager profileManager = (ProfileManager) m_emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);

        //  call processProfile with the xmlString that was built and SET flag to apply profile to EMDK Profile Service
        EMDKResults results = profileManager.processProfile("zebrapoweruptool", ProfileManager.PROFILE_FLAG.SET, xmlStrings);

        // Get XML response as a String
        String dataXMLResponse = results.getStatusString();
        // The available-key reply is only logged; nothing is returned or stored.
        Log.i("zebras", "KEYLIST: " + dataXMLResponse);
    }

    /**
     * Convert AndroidKeyCode to HardwareKeyStr with HashMap<Integer, String>
     */
    private static String convertKeyCodeToHardwareKey(int keycode) {
        // Fills the table only when it is empty, so repeated calls cost just a size check.
        initHardKeyList();

        String hardware_key = m_hardKeyList.get(keycode);

        if (hardware_key == null) {
            // String sentinel that setUserDefineKey and getUserDefineKey compare with equals.
            hardware_key = "-1";
        }
        return hardware_key;
    }

    private static void initHardKeyList() {
        // Fills only when empty. Because the map is static, the first instance or lookup fills it
        // for every instance.
        if (m_hardKeyList.size() == 0 && m_hardKeyList.isEmpty() == true) {
            m_hardKeyList.put(7,    "0");                   //KEYCODE_0
            m_hardKeyList.put(8,    "1");                   //KEYCODE_1
            m_hardKeyList.put(9,    "2");                   //KEYCODE_2
            m_hardKeyList.put(10,   "3");                   //KEYCODE_3
            m_hardKeyList.put(11,   "4");                   //KEYCODE_4
            m_hardKeyList.put(12,   "5");                   //KEYCODE_5
            m_hardKeyList.put(13,   "6");                   //KEYCODE_6
            m_hardKeyList.put(14,   "7");                   //KEYCODE_7
            m_hardKeyList.put(15,   "8");                   //KEYCODE_8
            m_hardKeyList.put(16,   "9");                   //KEYCODE_9
            m_hardKeyList.put(56,   "DOT");                 //KEYCODE_PERIOD
            m_hardKeyList.put(66,   "ENTER");               //KEYCODE_ENTER
            m_hardKeyList.put(19,   "UP");                  //KEYCODE_DPAD_UP
            m_hardKeyList.put(20,   "DOWN");                //KEYCODE_DPAD_DOWN
            m_hardKeyList.put(21,   "LEFT");                //KEYCODE_DPAD_LEFT
            m_hardKeyList.put(22,   "RIGHT");               //KEYCODE_DPAD_RIGHT
            m_hardKeyList.put(111,  "ESC");                 //KEYCODE_ESCAPE
            m_hardKeyList.put(67,   "BACKSPACE");           //KEYCODE_DEL
            m_hardKeyList.put(62,   "SPACE");               //KEYCODE_SPACE
            m_hardKeyList.put(24,   "VOLUMEUP");            //KEYCODE_VOLUME_UP
            m_hardKeyList.put(25,   "VOLUMEDOWN");          //KEYCODE_VOLUME_DOWN
            m_hardKeyList.put(131,  "F1");                  //KEYCODE_F1
            m_hardKeyList.put(132,  "F2");                  //KEYCODE_F2
            m_hardKeyList.put(133,  "F3");                  //KEYCODE_F3
            m_hardKeyList.put(134,  "F4");                  //KEYCODE_F4
            m_hardKeyList.put(135,  "F5");                  //KEYCODE_F5
            m_hardKeyList.put(136,  "F6");                  //KEYCODE_F6
            m_hardKeyList.put(137,  "F7");                  //KEYCODE_F7
            m_hardKeyList.put(138,  "F8");                  //KEYCODE_F8
            m_hardKeyList.put(139,  "F9");                  //KEYCODE_F9
            m_hardKeyList.put(140,  "F10");                 //KEYCODE_F10
            m_hardKeyList.put(141,  "F11");                 //KEYCODE_F11
            m_hardKeyList.put(142,  "F12");                 //KEYCODE_F12
            m_hardKeyList.put(113,  "CTRL");                //KEYCODE_CTRL_LEFT
            m_hardKeyList.put(59,   "SHIFT");               //KEYCODE_SHIFT_LEFT
            m_hardKeyList.put(61,   "TAB");                 //KEYCODE_TAB
            // Keys 1001 to 1015 have no KEYCODE note; they name trigger and other buttons by their
            // identifiers.
            m_hardKeyList.put(1001, "GRIP_TRIGGER");
            m_hardKeyList.put(1002, "GRIP_TRIGGER_2");
            m_hardKeyList.put(1003, "LEFT_TRIGGER_1");
            m_hardKeyList.put(1004, "LEFT_TRIGGER_2");
            m_hardKeyList.put(1005, "RIGHT_TRIGGER_1");
            m_hardKeyList.put(1006, "RIGHT_TRIGGER_2");
            m_hardKeyList.put(1007, "LEFT_TRIGGER");
            m_hardKeyList.put(1008, "RIGHT_TRIGGER");
            m_hardKeyList.put(1009, "CENTER_TRIGGER");
            m_hardKeyList.put(1010, "GUN_TRIGGER");
            m_hardKeyList.put(1011, "P1");
            m_hardKeyList.put(1012, "DIAMOND");
            m_hardKeyList.put(1013, "SCAN");
            m_hardKeyList.put(1014, "BLUE");
            m_hardKeyList.put(1015, "CL");
        }

        return;
    }

    /**
     * Convert AndroidKeyCode to ScanCodeStr with HashMap<Integer, String>
     */
    private static String convertKeyCodeToScanCode(int keycode) {
        // Fills the table on demand, as for the hard key table.
        initScanKeyList();

        String scan_code = m_scanKeyList.get(keycode);

        if (scan_code == null) {
            // An empty string marks a code that is not accepted, and setUserDefineKey rejects it.
            scan_code = "";
        }

        return scan_code;
    }

    /**
     * Convert ScanCodeStr to AndroidKeyCode with HashMap<Integer, String>
     */
    private static int convertScanCodeToKeyCode(String scancode) {
        // Reverse lookup by a linear scan of the scan table; the result is -1 when no value equals
        // scancode.
        int keycode = -1;
        Set<Map.Entry<Integer, String>> entry = m_scanKeyList.entrySet();

        Iterator<Map.Entry<Integer, String>> entries = entry.iterator();
        Map.Entry<Integer, String> m = null;
        // Returns the first match found in HashMap iteration order.
        while(entries.hasNext()){
            m = entries.next();
            String str = m.getValue();

            if(scancode.equals(str)) {
                return m.getKey();
            }
        }
        return keycode;
    }

    /**
     * Parse the status XML returned by the profile manager. When a "parm"
     * named "KeyIdentifier" matches the target key, the value of the
     * following "BaseKeyCode" parm is stored as the current key code.
     *
     * @param parser the parser set up with the status XML
     */
    public void parseXML(XmlPullParser parser) {
        try {
            // Set by a matching KeyIdentifier and cleared by any other one, so only a BaseKeyCode
            // of the target key's own mapping is taken.
            boolean iskeyCodefound = false;

            // Starts from the parser's current event, which is START_DOCUMENT for freshly set
            // input.
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but it is only used under START_TAG.
                String name = parser.getName();// tag name "parm"

                switch (eventType) {
                    // START DOCUMENT
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    // START ELEMENT
                    case XmlPullParser.START_TAG:

                        if (name.equals("parm")) {
                            parser.getAttributeValue(null, "name");
                            // Attributes are read by position: index 0 is taken as the name and
                            // index 1 as the value. This fits parm tags written with name before
                            // value.
                            String attname = parser.getAttributeValue(0);

                            String attvalue = parser.getAttributeValue(1);

                            if (attname.equals("KeyIdentifier")) {
                                // Example: with m_targetkey SCAN, KeyIdentifier LEFT gives false
                                // and KeyIdentifier SCAN gives true.
                                iskeyCodefound = m_targetkey.equals(attvalue);
                            }

                            if (attname.equals("BaseKeyCode")
                                    && iskeyCodefound == true) {
                                m_keycode = attvalue;
                                iskeyCodefound = false;

                                // Stops at the first matching BaseKeyCode, so later mappings of
                                // the same key in the reply are not read.
                                return;
                            }
                        }

                        break;

                    // TEXT
                    case XmlPullParser.TEXT:
                        break;
                }

                // next() can throw on malformed XML. The catch below prints the error, and
                // m_keycode keeps its prior value.
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Initialize ScanKeyList
     */
    private static void initScanKeyList() {
        // Key 0 is the reset marker, and every other entry maps a code to its decimal text. Codes
        // left out, for example 1 to 6, 63 and 78, are rejected by setUserDefineKey.
        if (m_scanKeyList.size() == 0 && m_scanKeyList.isEmpty() == true) {
            m_scanKeyList.put(0,"ResetKey");
            m_scanKeyList.put(7,"7");
            m_scanKeyList.put(8,"8");
            m_scanKeyList.put(9,"9");
            m_scanKeyList.put(10,"10");
            m_scanKeyList.put(11,"11");
            m_scanKeyList.put(12,"12");
            m_scanKeyList.put(13,"13");
            m_scanKeyList.put(14,"14");
            m_scanKeyList.put(15,"15");
            m_scanKeyList.put(16,"16");
            m_scanKeyList.put(17,"17");
            m_scanKeyList.put(18,"18");
            m_scanKeyList.put(19,"19");
            m_scanKeyList.put(20,"20");
            m_scanKeyList.put(21,"21");
            m_scanKeyList.put(22,"22");
            m_scanKeyList.put(23,"23");
            m_scanKeyList.put(24,"24");
            m_scanKeyList.put(25,"25");
            m_scanKeyList.put(26,"26");
            m_scanKeyList.put(27,"27");
            m_scanKeyList.put(28,"28");
            m_scanKeyList.put(29,"29");
            m_scanKeyList.put(30,"30");
            m_scanKeyList.put(31,"31");
            m_scanKeyList.put(32,"32");
            m_scanKeyList.put(33,"33");
            m_scanKeyList.put(34,"34");
            m_scanKeyList.put(35,"35");
            m_scanKeyList.put(36,"36");
            m_scanKeyList.put(37,"37");
            m_scanKeyList.put(38,"38");
            m_scanKeyList.put(39,"39");
            m_scanKeyList.put(40,"40");
            m_scanKeyList.put(41,"41");
            m_scanKeyList.put(42,"42");
            m_scanKeyList.put(43,"43");
            m_scanKeyList.put(44,"44");
            m_scanKeyList.put(45,"45");
            m_scanKeyList.put(46,"46");
            m_scanKeyList.put(47,"47");
            m_scanKeyList.put(48,"48");
            m_scanKeyList.put(49,"49");
            m_scanKeyList.put(50,"50");
            m_scanKeyList.put(51,"51");
            m_scanKeyList.put(52,"52");
            m_scanKeyList.put(53,"53");
            m_scanKeyList.put(54,"54");
            m_scanKeyList.put(55,"55");
            m_scanKeyList.put(56,"56");
            m_scanKeyList.put(57,"57");
            m_scanKeyList.put(58,"58");
            m_scanKeyList.put(59,"59");
            m_scanKeyList.put(60,"60");
            m_scanKeyList.put(61,"61");
            m_scanKeyList.put(62,"62");
            m_scanKeyList.put(64,"64");
            m_scanKeyList.put(65,"65");
            m_scanKeyList.put(66,"66");
            m_scanKeyList.put(67,"67");
            m_scanKeyList.put(68,"68");
            m_scanKeyList.put(69,"69");
            m_scanKeyList.put(70,"70");
            m_scanKeyList.put(71,"71");
            m_scanKeyList.put(72,"72");
            m_scanKeyList.put(73,"73");
            m_scanKeyList.put(74,"74");
            m_scanKeyList.put(75,"75");
            m_scanKeyList.put(76,"76");
            m_scanKeyList.put(77,"77");
            m_scanKeyList.put(79,"79");
            m_scanKeyList.put(80,"80");
            m_scanKeyList.put(81,"81");
            m_scanKeyList.put(82,"82");
            m_scanKeyList.put(84,"84");
            m_scanKeyList.put(85,"85");
            m_scanKeyList.put(86,"86");
            m_scanKeyList.put(87,"87");
            m_scanKeyList.put(88,"88");
            m_scanKeyList.put(89,"89");
            m_scanKeyList.put(90,"90");
            m_scanKeyList.put(91,"91");
            m_scanKeyList.put(92,"92");
            m_scanKeyList.put(93,"93");
            m_scanKeyList.put(94,"94");
            m_scanKeyList.put(95,"95");
            m_scanKeyList.put(96,"96");
            m_scanKeyList.put(97,"97");
            m_scanKeyList.put(98,"98");
            m_scanKeyList.put(99,"99");
            m_scanKeyList.put(100,"100");
            m_scanKeyList.put(101,"101");
            m_scanKeyList.put(102,"102");
            m_scanKeyList.put(103,"103");
            m_scanKeyList.put(104,"104");
            m_scanKeyList.put(105,"106");
            m_scanKeyList.put(106,"106");
            m_scanKeyList.put(107,"107");
            m_scanKeyList.put(108,"108");
            m_scanKeyList.put(109,"109");
            m_scanKeyList.put(110,"110");
            m_scanKeyList.put(111,"111");
            m_scanKeyList.put(112,"112");
            m_scanKeyList.put(113,"113");
            m_scanKeyList.put(114,"114");
            m_scanKeyList.put(115,"115");
            m_scanKeyList.put(116,"116");
            m_scanKeyList.put(117,"117");
            m_scanKeyList.put(118,"118");
            m_scanKeyList.put(119,"119");
            m_scanKeyList.put(120,"120");
            m_scanKeyList.put(121,"121");
            m_scanKeyList.put(122,"122");
            m_scanKeyList.put(123,"123");
            m_scanKeyList.put(124,"124");
            m_scanKeyList.put(125,"125");
            m_scanKeyList.put(126,"126");
            m_scanKeyList.put(127,"127");
            m_scanKeyList.put(128,"128");
            m_scanKeyList.put(129,"129");
            m_scanKeyList.put(130,"130");
            m_scanKeyList.put(131,"131");
            m_scanKeyList.put(132,"132");
            m_scanKeyList.put(133,"133");
            m_scanKeyList.put(134,"134");
            m_scanKeyList.put(135,"135");
            m_scanKeyList.put(136,"136");
            m_scanKeyList.put(137,"137");
            m_scanKeyList.put(138,"138");
            m_scanKeyList.put(139,"139");
            m_scanKeyList.put(140,"140");
            m_scanKeyList.put(141,"141");
            m_scanKeyList.put(142,"142");
            m_scanKeyList.put(143,"143");
            m_scanKeyList.put(144,"144");
            m_scanKeyList.put(145,"145");
            m_scanKeyList.put(146,"146");
            m_scanKeyList.put(147,"147");
            m_scanKeyList.put(148,"148");
            m_scanKeyList.put(149,"149");
            m_scanKeyList.put(150,"150");
            m_scanKeyList.put(151,"151");
            m_scanKeyList.put(152,"152");
            m_scanKeyList.put(153,"153");
            m_scanKeyList.put(154,"154");
            m_scanKeyList.put(155,"155");
            m_scanKeyList.put(156,"156");
            m_scanKeyList.put(157,"157");
            m_scanKeyList.put(158,"158");
            m_scanKeyList.put(159,"159");
            m_scanKeyList.put(160,"160");
            m_scanKeyList.put(161,"161");
            m_scanKeyList.put(162,"162");
            m_scanKeyList.put(163,"163");
            m_scanKeyList.put(164,"164");
            m_scanKeyList.put(188,"188");
            m_scanKeyList.put(189,"189");
            m_scanKeyList.put(190,"190");
            m_scanKeyList.put(191,"191");
            m_scanKeyList.put(192,"192");
            m_scanKeyList.put(193,"193");
            m_scanKeyList.put(194,"194");
            m_scanKeyList.put(195,"195");
            m_scanKeyList.put(196,"196");
            m_scanKeyList.put(197,"197");
            m_scanKeyList.put(198,"198");
            m_scanKeyList.put(199,"199");
            m_scanKeyList.put(200,"200");
            m_scanKeyList.put(201,"201");
            m_scanKeyList.put(202,"202");
            m_scanKeyList.put(203,"203");
            m_scanKeyList.put(207,"207");
            m_scanKeyList.put(208,"208");
            m_scanKeyList.put(209,"209");
            m_scanKeyList.put(210,"210");
            m_scanKeyList.put(211,"211");
            m_scanKeyList.put(212,"212");
            m_scanKeyList.put(213,"213");
            m_scanKeyList.put(214,"214");
            m_scanKeyList.put(215,"215");
            m_scanKeyList.put(216,"216");
            m_scanKeyList.put(217,"217");
            m_scanKeyList.put(218,"218");
            m_scanKeyList.put(220,"220");
            m_scanKeyList.put(221,"221");
            m_scanKeyList.put(223,"223");
            m_scanKeyList.put(224,"224");
            m_scanKeyList.put(228,"228");
        }
        return;
    }

    /**
     * Does nothing; the static tables and the manager reference stay as they are.
     */
    @Override
    public void dispose() {

    }
}
