/*
 * Declares the seafarer portal's HTTP endpoints as a Retrofit 1 interface, where each method's
 * annotations fully describe one request. Form-posting methods send the caller's Map as
 * url-encoded fields. The adapter's converter turns the reply into LoginResponse or BaseResponse,
 * while fetchCaptcha keeps the raw Response. Every method except fetchCaptcha, Login and
 * ForgotMyPassword takes a Cookie string per call, so session state lives with the caller and none
 * is held here. Static headers fix a per-page Referer and, for all but Signup, an Android
 * User-Agent.
 */
package com.fenlenex.apps.marinecrewing.api;

import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * A RestAdapter proxy implements this at runtime, and each relative path below is appended to that
 * adapter's endpoint, not to the host named in the Referer values. No method takes a Callback, so
 * every call blocks the calling thread and reports network or non-2xx failures by throwing
 * RetrofitError instead of returning.
 */
public interface MarineApi {
    /**
     * Returns the raw captcha response, its body the image, with imageName filled into the path. A
     * GET carries no body, so Content-Type is only a header value here.
     */
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Register",
            "X-Data-Encoding: Base64"
    })
    @GET("/Captcha/{imageName}")
    Response fetchCaptcha(@Path("imageName") String imageName);

    /**
     * This is the only method that sends a desktop Safari User-Agent and leaves out the
     * X-Data-Encoding header. Its Referer matches fetchCaptcha's Register page. The trailing comma
     * inside the header array is legal Java and adds no extra header.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.0 Safari/605.1.15",
            "Referer: https://seaportal.example/Register",
    })
    @POST("/Forms/Register/Add")
    LoginResponse Signup(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * Login takes no Cookie parameter, so it can be sent before any session exists. The Map is
     * raw, so neither the compiler nor Retrofit checks key or value types, and each key is used as
     * a form field name exactly as given.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Login",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64"
    })
    @POST("/Forms/UserLogin/Login")
    LoginResponse Login(@FieldMap Map body);
    /**
     * Shares Login's header set and Referer and likewise sends no cookie. Its reply is read as
     * LoginResponse, the same type most single-record and mutating calls here use.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Login",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64"
    })
    @POST("/Forms/UserLogin/ForgotMyPassword")
    LoginResponse ForgotMyPassword(@FieldMap Map body);

    /**
     * Insert is one of four operations under /Objects/Document, with UpdateDocument,
     * DeleteDocument and GetDocuments. All four send the Seafarer-Profile Referer, so only the
     * last path segment and the body fields tell them apart.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Document/Insert")
    LoginResponse AddDocument(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * Mirrors AddDocument for experiences. The Seafarer-Experiences Referer is shared with
     * GetExperiences, UpdateExperiences, DeleteExperiences and GetAttachment.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Experiences"
    })
    @POST("/Objects/Experience/Insert")
    LoginResponse AddExperiences(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * Posts under /Objects/LinkedCrew, while the listing it follows comes from GetJobs under
     * /Objects/CrewingRequest. Both send the Job-Opportunities Referer.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Job-Opportunities",
            "X-Data-Encoding: Base64"
    })
    @POST("/Objects/LinkedCrew/Apply")
    LoginResponse ApplyJob(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * Unlike DeleteDocument, DeleteExperiences and DeleteMessage, which return LoginResponse, this
     * delete is parsed as BaseResponse. Moving code between these calls means reading the reply
     * through the other type.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Notifications"
    })
    @POST("/Objects/Notification/DeleteAll")
    BaseResponse DeleteAllNotifications(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * Targets the same /Objects/Document family as AddDocument and UpdateDocument. The body Map
     * alone decides which record the request names.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Document/Delete")
    LoginResponse DeleteDocument(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * The experience-side counterpart of DeleteDocument, sent with the Seafarer-Experiences
     * Referer.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Experiences"
    })
    @POST("/Objects/Experience/Delete")
    LoginResponse DeleteExperiences(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * Shares the Control-Panel/Messages Referer with GetInbox, GetOutbox, OpenMessage and
     * SendMessage. Of that group, only this and the two message calls below return LoginResponse.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Messages"
    })
    @POST("/Objects/Message/Delete")
    LoginResponse DeleteMessage(@Header("Cookie") String cookies, @FieldMap Map body);

    /**
     * First of five /Queries/ValueSelector calls, with CountriesList, AccountsList, RanksList and
     * ShipTypesList. All five post the caller's Map with the Seafarer-Profile Referer and read
     * LoginResponse.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Queries/ValueSelector/DocumentTypesByRankCategoryList")
    LoginResponse GetDocumentTypesByRankCategoryList(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * A Select under /Objects/AcceptedPosition, posted with the Seafarer-Profile Referer and a
     * cookie like the profile lookups around it.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/AcceptedPosition/Select")
    LoginResponse GetAcceptedPosition(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Like the other ValueSelector calls, it requires a body Map even when the caller has no
     * filter fields to send.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Queries/ValueSelector/CountriesList")
    LoginResponse GetCountryList(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * The same request shape as GetCountryList, differing only in the AccountsList path.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Queries/ValueSelector/AccountsList")
    LoginResponse GetAccountList(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * The same request shape as GetCountryList, differing only in the RanksList path.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Queries/ValueSelector/RanksList")
    LoginResponse GetRankList(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * The last of the five ValueSelector calls, identical in headers and return type to the
     * others.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Queries/ValueSelector/ShipTypesList")
    LoginResponse GetShipTypesList(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * A plain Select on /Objects/Document, whereas GetPassport calls the dedicated
     * SelectSeafarerDocuments action.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Document/Select")
    LoginResponse GetDocuments(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * The only method with the Seafarer-Passport Referer. X-Requested-With comes last here, and
     * header order does not change what the server receives as values.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Passport",
            "X-Requested-With: XMLHttpRequest"
    })
    @POST("/Objects/Document/SelectSeafarerDocuments")
    LoginResponse GetPassport(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Returns BaseResponse, while its Add, Update and Delete siblings under /Objects/Experience
     * return LoginResponse.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Experiences"
    })
    @POST("/Objects/Experience/Select")
    BaseResponse GetExperiences(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Inbox and Outbox use the same headers and BaseResponse type, so only the final path segment
     * separates them.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Messages"
    })
    @POST("/Objects/Message/Inbox")
    BaseResponse GetInbox(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Pairs with GetInbox and sends the same Messages Referer.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Messages"
    })
    @POST("/Objects/Message/Outbox")
    BaseResponse GetOutbox(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * The listing call for the Job-Opportunities page, parsed as BaseResponse, while ApplyJob's
     * reply is parsed as LoginResponse.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Job-Opportunities",
            "X-Data-Encoding: Base64"
    })
    @POST("/Objects/CrewingRequest/GetJobOpportunities")
    BaseResponse GetJobs(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Six calls share the Notifications Referer: this, the count, the summary, SetReadAll,
     * DeleteAll and both subscription calls. They send identical header sets.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Notifications"
    })
    @POST("/Objects/Notification/Select")
    BaseResponse GetNotifications(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Posts to /Queries/General, not /Objects/Notification. It still needs the same Cookie and Map
     * arguments.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Notifications"
    })
    @POST("/Queries/General/GetNotificationsCount")
    BaseResponse GetNotificationsCount(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Posts to /Objects/Subscription with the Notifications Referer and reads BaseResponse, while
     * RenewSubscriptions on the same object reads LoginResponse.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Notifications"
    })
    @POST("/Objects/Subscription/SelectAccount")
    BaseResponse GetSubscriptions(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * The only notification-area read parsed as LoginResponse. Its neighbours GetNotifications and
     * GetNotificationsCount use BaseResponse.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Notifications"
    })
    @POST("/Queries/General/GetNotificationsSummary")
    LoginResponse GetSectionNotifications(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Posts to SetReadAll under /Objects/Notification. Like DeleteAllNotifications, it returns
     * BaseResponse.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Notifications"
    })
    @POST("/Objects/Notification/SetReadAll")
    BaseResponse ReadAllNotifications(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * OpenMessage and SendMessage share the Messages Referer and the LoginResponse type. Fields in
     * the Map decide which message is opened or what is sent.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Messages"
    })
    @POST("/Objects/Message/OpenMessage")
    LoginResponse OpenMessage(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Posted with the same header set as OpenMessage. Only the Send path segment differs.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Messages"
    })
    @POST("/Objects/Message/Send")
    LoginResponse SendMessage(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Sent with the Notifications Referer although it targets /Objects/Subscription. Its reply is
     * read as LoginResponse, unlike GetSubscriptions.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Notifications"
    })
    @POST("/Objects/Subscription/Renew")
    LoginResponse RenewSubscriptions(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Select on /Objects/Login, sent with the Login-Info Referer. GetLoginSeafarer hits SelectPK
     * on the same object with the Seafarer-Profile Referer instead.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Login-Info"
    })
    @POST("/Objects/Login/Select")
    LoginResponse GetLoginInfo(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Uses the SelectPK action on /Objects/Login, the same action name GetSeafarer uses on
     * /Objects/Seafarer.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Login/SelectPK")
    LoginResponse GetLoginSeafarer(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Writes to the document selected by fields in the Map. It sends the same Referer as
     * AddDocument and DeleteDocument.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Document/Update")
    LoginResponse UpdateDocument(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Completes the Insert, Select, Update and Delete set under /Objects/Experience.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Experiences"
    })
    @POST("/Objects/Experience/Update")
    LoginResponse UpdateExperiences(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Posts Update to /Objects/Login with the Seafarer-Profile Referer, not the Login-Info Referer
     * that GetLoginInfo uses.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Login/Update")
    LoginResponse UpdateLoginInfo(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Reads one record through SelectPK, paired with UpdateSeafarer below. Both send the
     * Seafarer-Profile Referer.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Seafarer/SelectPK")
    LoginResponse GetSeafarer(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * The write side of GetSeafarer, with identical headers and the LoginResponse type.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @POST("/Objects/Seafarer/Update")
    LoginResponse UpdateSeafarer(@Header("Cookie") String cookies, @FieldMap Map body);
    /**
     * Lives under /Objects/Attachment yet sends the Seafarer-Experiences Referer, the same as the
     * experience calls.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "User-Agent: Android",
            "X-Data-Encoding: Base64",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Experiences"
    })
    @POST("/Objects/Attachment/Select")
    LoginResponse GetAttachment(@Header("Cookie") String cookies, @FieldMap Map body);

    @Headers({
            "Content-Type: application/x-www-form-urlencoded",
            "X-Requested-With: XMLHttpRequest",
            "X-Data-Encoding: Base64",
            "User-Agent: Android",
            "Referer: https://seaportal.example/Control-Panel/Seafarer-Profile"
    })
    @GET("/Categories/EngineType")
    LoginResponse GetEngineTypeList(@Header("Cookie") String cookies);
}
