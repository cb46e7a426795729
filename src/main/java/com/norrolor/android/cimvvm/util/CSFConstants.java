/*
 * Holds the string, port and flag constants used to reach a voicemail REST server and read its
 * JSON replies, plus canned JSON reply strings. The host, port and SSL flag describe the server,
 * and each relative path names one operation on it. The key constants match field names used in
 * the canned replies; for example, personid, pin, fwd, unfwd, access and pickup all appear in the
 * canned register reply. No method here reads or combines any of these values.
 */
package com.norrolor.android.cimvvm.util;

/*
 * CSFConstants
 *
 * This class contains the String and JSON parameter constants used for the CSF APIs
 */
@SuppressWarnings("ALL")
public class CSFConstants {

    // Constants used for debugging
    private static final String TAG = "CSFConsts";
    /**
     * As a static final boolean, this is a compile-time constant, so javac drops any code guarded
     * by "if" on it while it is false.
     */
    public static final boolean DEBUG_STUB_OFF_API_WITH_STATIC_RESPONSES = false;


    // Constants related to the REST server
    public static final String REST_SERVER = "api.vvmprovider.example";
    /**
     * The SSL flag and port are set on their own, not derived from each other, so switching the
     * scheme means changing both to keep them consistent (443 is the standard HTTPS port).
     */
    public static final boolean REST_USE_SSL = true;
    public static final int REST_PORT = 443;

    // Relative URI for the CSF "vvm" APIs on the REST server
    public static final String REST_VERIFY_URI = "/urest1.0/vvm/verify";
    /**
     * Every path in this group repeats the "/urest1.0/vvm/" prefix literally, so a prefix change
     * has to be made in each constant.
     */
    public static final String REST_CODEVERIFY_URI = "/urest1.0/vvm/checkcode";
    public static final String REST_REGISTER_URI = "/urest1.0/vvm/register";
    public static final String REST_MESSAGE_LIST_URI = "/urest1.0/vvm/messages";
    public static final String REST_MESSAGE_URI = "/urest1.0/vvm/message";
    public static final String REST_STATUS_URI = "/urest1.0/vvm/status";
    public static final String REST_SETTINGS_URI = "/urest1.0/vvm/settings";
    public static final String REST_SHARE_URL_URI = "/urest1.0/vvm/share";
    public static final String REST_CANCEL_SERVICE_URI = "/urest1.0/vvm/quit";
    public static final String REST_DELETE_MESSAGE_LIST_URI = "/urest1.0/vvm/delmsg";
    public static final String REST_UPDATE_MESSAGE_URI = "/urest1.0/vvm/updatemsg";
    public static final String REST_REMOVE_PENDING_OFFER_URI = "/urest1.0/vvm/removepending";
    public static final String REST_ACCEPT_OFFER_URI = "/urest1.0/vvm/acceptoffer";
    public static final String REST_OFFERS_ID_URI = "/urest1.0/vvm/offers";
    /**
     * These four lack the _URI suffix but are the same kind of relative path as those above.
     */
    public static final String REST_VERIFY_PROPER_FORWARDING = "/urest1.0/vvm/verifyforward";
    public static final String REST_CHECK_FORWARDING_STATUS = "/urest1.0/vvm/checkjob";
    public static final String REST_SEND_PIN = "/urest1.0/vvm/sendpin";
    public static final String REST_SET_CLIENT_ID = "/urest1.0/vvm/setcid";

    // Relative URI for the CSF "csf" APIs on the REST server
    public static final String REST_REGISTRATION_ID_URI = "/urest1.0/csf/android/regid";
    //URI for the ability to create, update and play personal greetings
    public static final String REST_CREATE_UPDATE_PERSONAL_GREETING_URI = "/urest1.0/csf/upload/greetings/personal1";
    /**
     * The last path segment "personal1" is the same text as CSF_GREETING_PERSONAL and as the key
     * in the canned create/update greeting reply.
     */
    public static final String REST_PLAY_PERSONAL_GREETING_URI = "/urest1.0/csf/play/greetings/personal1";
    public static final String REST_GREETING_LIST_URI = "/urest1.0/csf/greetings/list";
    public static final String REST_GREETING_SETTINGS_URI = "/urest1.0/csf/greetings/settings";

    // Relative URI for the CSF "contacts" APIs on the REST server
    public static final String REST_GROUP_LIST_URI = "/urest1.0/contacts/groups";
    /**
     * The contacts paths share the "/urest1.0/contacts/" prefix; the create/update and add paths
     * both sit under "replace".
     */
    public static final String REST_CREATE_UPDATE_GROUP_URI = "/urest1.0/contacts/replace/group";
    public static final String REST_ADD_CONTACT_URI = "/urest1.0/contacts/replace/contact";
    public static final String REST_DELETE_GROUP_URI = "/urest1.0/contacts/delete/group";


    // Constants used for the JSON response messages, send by the CSF API server
    public static final String CSF_REQ_SUCCESS = "success";
    public static final String CSF_REQ_ERROR = "error";
    /**
     * None of the canned replies contain these error keys, so they exercise only the success path.
     */
    public static final String CSF_ERROR_MSG = "human";
    public static final String CSF_ERROR_CODE = "code";
    /**
     * In the canned register reply, "access" is the number 1 while the other fields are strings,
     * and "pickup" is the string "false" rather than a JSON boolean.
     */
    public static final String CSF_REG_PERSON_ID = "personid";
    public static final String CSF_REG_PIN = "pin";
    /**
     * CSF_REG_FWD and CSF_SETTINGS_FWD (and the two unfwd constants) hold identical text, so
     * either constant reads the same key.
     */
    public static final String CSF_REG_FWD = "fwd";
    public static final String CSF_REG_UNFWD = "unfwd";
    public static final String CSF_REG_VMAIL_ACCESS_NUM = "access";
    public static final String CSF_REG_REGISTERED = "pickup";
    /**
     * The value is capitalized, in the same style as the "state" value "New" in the canned
     * messages; String.equals is case-sensitive.
     */
    public static final String CSF_MSG_READ = "Read";
    public static final String CSF_SETTINGS_VVM = "vvm";
    public static final String CSF_SETTINGS_FWD = "fwd";
    public static final String CSF_SETTINGS_UNFWD = "unfwd";
    public static final String CSF_SETTINGS_NAME = "name";
    public static final String CSF_SETTINGS_SMS = "sms";
    public static final String CSF_SETTINGS_TRANSCRIBE = "transcribe";
    public static final String CSF_SETTINGS_REACHME = "reachme";
    public static final String CSF_SETTINGS_EMAIL = "email";
    public static final String CSF_SETTINGS_EMAIL_ADDRESS = "emailaddr";
    public static final String CSF_PLAY_URL = "url";
    public static final String CSF_SHARE_URL = "turl";
    /**
     * "id" is also the key of every message object in the canned message replies.
     */
    public static final String CSF_SHARE_MESSAGE_ID = "id";
    public static final String CSF_SENDING_PIN_SRC = "src";
    /**
     * In the canned offers reply, each of these four keys holds a JSON array; "had" and "pending"
     * hold one empty string, so those arrays have length 1, not 0.
     */
    public static final String CSF_HAS_OFFER = "has";
    public static final String CSF_PENDING_OFFER = "pending";
    public static final String CSF_AVAILABLE_OFFER = "available";
    public static final String CSF_HAD_OFFER = "had";
    /**
     * The canned reply gives daysleft as the string "25" and injeopardy as the string "false", so
     * both must be read as strings before converting.
     */
    public static final String CSF_SERVICE_DAYS_LEFT = "daysleft";
    public static final String CSF_SERVICE_INJEOPARDY = "injeopardy";
    public static final String CSF_ACCOUNT_STATE = "account";
    /**
     * Holds the key for a forwarding job's status; the job id key follows.
     */
    public static final String CSF_VERIFY_FORWARDING_CHECK_JOB_STATUS = "status";
    public static final String CSF_VERIFY_FORWARDING_JOBID = "jobid";
    /**
     * Holds the key that the canned registration-id reply nests under "success".
     */
    public static final String CSF_REGID_ID = "regid";
    /**
     * In the canned list, "msglist" is not top-level; it sits inside each folder object of the
     * "folderlist" array.
     */
    public static final String CSF_MSGLIST = "msglist";

    // Constants used when analyzing the send of request to create or modify personal greetings
    public static final String CSF_GREETING_SYSTEM = "system";
    /**
     * Matches the key in the canned create/update greeting reply and the last segment of the
     * personal greeting paths.
     */
    public static final String CSF_GREETING_PERSONAL = "personal1";
    public static final String CSF_GREETING_DEFAULT = "default";

    // Constants used when analyzing the return string of the get list of groups
    public static final String CSF_GRP_MSID = "msid";
    /**
     * The "msid" text is shared with CSF_CONTACT_MSID below, so a group and a contact use the same
     * key name.
     */
    public static final String CSF_GRP_GID = "gid";

    //Constants used when analyzing the return string of the contact information
    public static final String CSF_CONTACT_ABID = "abid";
    /**
     * Holds the same value as CSF_GRP_MSID.
     */
    public static final String CSF_CONTACT_MSID = "msid";

    // Client hardware id (used for uniquely identifying each device)
    public static final String CSF_HARDWARE_CID = "cid";

    // Constants used when analyzing the return list of messages
    public static final String CSF_MSGLIST_FOLDERLIST ="folderlist";
    /**
     * The canned list names its folder "Inbox" with a capital I, so
     * "Inbox".equals(CSF_MSGLIST_INBOX) is false and equalsIgnoreCase is true.
     */
    public static final String CSF_MSGLIST_INBOX ="inbox";

    // test strings returned instead of real responses for debugging
    public static final String DEBUG_CSF_REGISTER_RESPONSE_STRING =
            "{\"success\":" +
                    "{" +
                    "\"personid\":\"123\"," +
                    "\"pin\":\"1234\"," +
                    "\"fwd\":\"*45456565\"," +
                    "\"unfwd\":\"*33333\"," +
                    "\"access\":1," +
                    "\"pickup\":\"false\"" +
                    "}" +
                    "}";

    /**
     * A single message object under "success"; the id holds a dot, and duration is the string
     * "12", not a number.
     */
    public final static String DEBUG_CSF_MESSAGE_RESPONSE_STRING =
            "{ \"success\":   " +
                    "{ \"id\":\"1234.5678\"," +
                    "\"state\":\"New\"," +
                    "\"type\":\"vm\"," +
                    "\"ourdate\":\"20110215100500\"," +
                    "\"duration\":\"12\"," +
                    "\"audioURL\":\"http://w.v.com\"," +
                    "\"annotation\":\"Hey a\"," +
                    "\"callerid\":\"1234441212\"," +
                    "\"callerName\":\"Unknown\"" +
                    "}" +
                    "}";

    /**
     * The shape is success, then a folderlist array, then folder objects that each hold a folder
     * name and a msglist array. The first folder has 10 full messages, some with an empty
     * callerName. The second has one message that carries only "id", so a reader must cope with
     * the other fields being absent.
     */
    public final static String DEBUG_CSF_MESSAGE_LIST_RESPONSE_STRING =
            "{ \"success\": " +
                    "{ \"folderlist\": [ " +
                    "{ \"folder\":\"Inbox\", "  +
                    "  \"msglist\": [ "  +
                    "  { \"id\":\"1234.5678\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey This is the first message I am going to make it a little longer this time to show the wrapping\",\"callerid\":\"Acme Voice Systems\",\"callerName\":\"Acme\"}, "  +
                    "  { \"id\":\"5550100101\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey b\",\"callerid\":\"1234441212\",\"callerName\":\"Home\"}, "  +
                    "  { \"id\":\"5550100102\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey c\",\"callerid\":\"5550100103\",\"callerName\":\"\"}, "  +
                    "  { \"id\":\"1234.5681\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey d\",\"callerid\":\"1234441212\",\"callerName\":\"\"}, "  +
                    "  { \"id\":\"1234.5682\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey e\",\"callerid\":\"5555551212\",\"callerName\":\"\"}, "  +
                    "  { \"id\":\"1234.5683\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey let's make this one a little longer too so that the wrapping can be shown here too.  Is this long enough? I sure hope so.\",\"callerid\":\"1234441212\",\"callerName\":\"Unknown\"}, "  +
                    "  { \"id\":\"1234.5684\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey g\",\"callerid\":\"1234441212\",\"callerName\":\"Jon Sample\"}, "  +
                    "  { \"id\":\"1234.5685\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey h\",\"callerid\":\"1234441212\",\"callerName\":\"Teacher\'s Pet\"}, "  +
                    "  { \"id\":\"1234.5686\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey i\",\"callerid\":\"1234441212\",\"callerName\":\"Flounder\"}, "  +
                    "  { \"id\":\"1234.5687\",\"state\":\"New\",\"type\":\"vm\",\"ourdate\":\"20110215100500\",\"duration\":\"12\",\"audioURL\":\"http://w.v.com\",\"annotation\":\"Hey j\",\"callerid\":\"1234441212\",\"callerName\":\"Bit Post\"} "  +
                    " ] }, "  +
                    "{ \"folder\":\"Trash\", " +
                    "  \"msglist\": [ "  +
                    "  { \"id\":\"5678.1234\"} "  +
                    "  ] } "  +
                    "]}"  +
                    "}";
    /**
     * An object under "success" with the single key regid.
     */
    public static final String DEBUG_CSF_REGISTRATION_ID_RESPONSE_STRING =
            "{\"success\":" +
                    "{" +
                    "\"regid\":\"REGISTRATION_ID_PLACEHOLDER\"" +
                    "}" +
                    "}";
    /**
     * Here "success" holds an array of one object rather than an object, so a reader must handle
     * both shapes.
     */
    public static final String DEBUG_CSF_CREATE_UPDATE_PERSONAL_GREETING_RESPONSE_STRING =
            "{\"success\":" +
                    "[" +
                    "{\"personal1\":\"15\"}" +
                    "]" +
                    "}";
    /**
     * Each group has a "members" field that is one comma-separated string, not a JSON array, and
     * "greetver" is a number.
     */
    public static final String DEBUG_CSF_GROUP_LIST_RESPONE_STRING =
            "{\"success\":" +
                    "[{\"name\":\"friends\",\"msid\":\"msid1\",\"gid\":\"1010\",\"members\":\"12,34,56,78\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}," +
                    "{\"name\":\"business\",\"msid\":\"msid2\",\"gid\":\"2020\",\"members\":\"12,34,56,78\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}]" +
                    "}";
    /**
     * This matches the group list above except for its members strings; each one repeats "950"
     * (for example "950,556,926,950"), so splitting on commas yields duplicate ids.
     */
    public static final String DEBUG_CSF_GROUPS_RESPONSE_STRING =
            "{\"success\":" +
                    "[{\"name\":\"friends\",\"msid\":\"msid1\",\"gid\":\"1010\",\"members\":\"950,556,926,950\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}," +
                    "{\"name\":\"business\",\"msid\":\"msid2\",\"gid\":\"2020\",\"members\":\"950,926,876,950\",\"greetver\":1,\"greeturl\":\"http://www.domain.com/get_greeting\"}]" +
                    "}";

    /**
     * Carries every offer and account key above; "available" lists two values and "has" lists one.
     */
    public static final String DEBUG_CSF_GETOFFERS_RESPONSE_STRING =
            "{\"success\":" +
                    "{" +
                    "\"personid\":\"123456\"," +
                    "\"has\":[\"trial\"]," +
                    "\"had\":[\"\"]," +
                    "\"available\":[\"paid\", \"onhold\"]," +
                    "\"pending\":[\"\"]," +
                    "\"daysleft\":\"25\", " +
                    "\"injeopardy\":\"false\", " +
                    "\"account\":\"active\"" +
                    "}" +
                    "}";

    /**
     * Holds the same text as the remove-pending reply below, with "has" and "pending" both listing
     * the same offer.
     */
    public static final String DEBUG_CSF_ACCEPT_OFFER_RESPONSE_STRING =
            "{\"success\":" +
                    "{" +
                    "\"personid\":\"123\"," +
                    "\"has\":[\"Some Offer\"]," +
                    "\"pending\":[\"Some Offer\"]" +
                    "}" +
                    "}";

    /**
     * Identical to the accept-offer reply, so a test cannot tell from the reply alone which of the
     * two calls produced it.
     */
    public static final String DEBUG_CSF_REMOVE_PENDING_OFFER_RESPONSE_STRING =
            "{\"success\":" +
                    "{" +
                    "\"personid\":\"123\"," +
                    "\"has\":[\"Some Offer\"]," +
                    "\"pending\":[\"Some Offer\"]" +
                    "}" +
                    "}";
}
