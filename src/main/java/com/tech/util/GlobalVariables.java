/*
 * Holds the app's shared constants: endpoint addresses for a school web API, each ending in "/?"
 * so a query string can follow directly, plus a licence value, three key strings and two further
 * backend addresses. The fields through Licence are public static but not final, so any code can
 * reassign them at runtime. The last five are final.
 */
package com.tech.util;

public class GlobalVariables {
    /**
     * Every endpoint below repeats the same host and /api/values/ prefix, so moving the service
     * means editing each string.
     */
    public static String REGISTRATION_URL = "http://androidservice.schoolapi.example/api/values/Register/?";
    public static String PROFILE = "http://androidservice.schoolapi.example/api/values/GetProfile/?";
    public static String PHOTOGALLERY = "http://androidservice.schoolapi.example/api/values/GetPhotoGallery/?";
    public static String ASSIGNMENT = "http://androidservice.schoolapi.example/api/values/GetAssignment/?";
    public static String HOME_WORK = "http://androidservice.schoolapi.example/api/values/GetHomeWork/?";
    public static String ATTENDANCE_LIST = "http://androidservice.schoolapi.example/api/values/GetAttendance/?";
    public static String CLASS_WORK = "http://androidservice.schoolapi.example/api/values/Getclasswork/?";
    public static String CIRCULAR = "http://androidservice.schoolapi.example/api/values/GetCircular/?";
    public static String MESSAGE_LIST = "http://androidservice.schoolapi.example/api/values/GetMessage/?";
    public static String FEEDBACK = "http://androidservice.schoolapi.example/api/values/InsertFeedBack/?";
    public static String CHANGEPASSWORD = "http://androidservice.schoolapi.example/api/values/ChangePassword/?";
    public static String WHATSAPP = "http://androidservice.schoolapi.example/api/values/GetWhatsapp/?";
    public static String STUDYMATERIAL = "http://androidservice.schoolapi.example/api/values/GetStudyMaterial/?";
    /**
     * Despite the notification names, these two point at the GetActivity and GetActivityCount
     * actions.
     */
    public static String NotificationDetail = "http://androidservice.schoolapi.example/api/values/GetActivity/?";
    public static String NotificationCount = "http://androidservice.schoolapi.example/api/values/GetActivityCount/?";
    public static String PERSONALMAIL = "http://androidservice.schoolapi.example/api/values/GetPersonalMail/?";
    public static String SchoolNameDashboard = "http://androidservice.schoolapi.example/api/values/GetSchoolName/?";
    public static String ConfigurationDetail = "http://androidservice.schoolapi.example/api/values/getConfigurationDetail/?";
    public static String CourseMaterial = "http://androidservice.schoolapi.example/api/values/GetCourseMaterial/?";
    public static String Syllabus = "http://androidservice.schoolapi.example/api/values/GetSyllabus/?";

    public static String QuestionBank = "http://androidservice.schoolapi.example/api/values/GetQuestionBank/?";
    public static String ExamSchedule = "http://androidservice.schoolapi.example/api/values/GetExamSchedule/?";
    public static String VEHICLE_TRACKING = "http://androidservice.schoolapi.example/api/values/GetVehicleTracking/?";


    /**
     * Unlike the others, this has no action segment after /api/values/.
     */
    public static String BASE_URL_LOGIN = "http://androidservice.schoolapi.example/api/values/?";
    public static String Licence = "L_SampleSchool";
    /**
     * These are final String constants initialised with literals, so Java inlines them into any
     * class that reads them; changing one means recompiling those classes too.
     */
    public static final String REGISTERED = "registered";
    public static final String UNIQUE_ID = "uniqueid";
    public static final String SHARED_PREF = "notificationapp";
    public static final String FIREBASE_APP = "https://your-project-id.firebaseio.com/";
    /**
     * This address uses a different host from the API above and points at a single PHP script.
     */
    public static final String REGISTER_URL = "http://backend.example/app_folder/register2.php";


}
