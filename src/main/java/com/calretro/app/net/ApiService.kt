/*
 * Declares the app's backend endpoints as a Retrofit service interface, for which Retrofit builds
 * the implementation at runtime. Nearly every method sends a POST whose form-encoded body is built
 * from the caller's string map. The reply is decoded into the named response class by whatever
 * converter the Retrofit instance was built with. Each method returns an unstarted Call, so
 * nothing is sent until the caller runs execute() or enqueue(). The upload, the APK download and
 * the two protocol-page calls break the form-map pattern, and five paths are each bound by two
 * methods that decode the same reply into different classes.
 */
package com.calretro.app.net

import com.calretro.app.response.AdminBookBrokenDetailInfo
import com.calretro.app.response.AdminBookBrokenListInfo
import com.calretro.app.response.AdminBookBrokenReasonInfo
import com.calretro.app.response.AdminClassBreakInfo
import com.calretro.app.response.AdminClassWaitPublishInfo
import com.calretro.app.response.AdminPersonBreakInfo
import com.calretro.app.response.AdminPersonWaitPublishInfo
import com.calretro.app.response.AdminPrepareClassBook
import com.calretro.app.response.AdminPublishClassBook
import com.calretro.app.response.AdminPublishPersonBook
import com.calretro.app.response.AdminScanDistributeBookInfo
import com.calretro.app.response.AdminScanDistributeBookToPersonalInfo
import com.calretro.app.response.AdminScanDistributeBookToStudentInfo
import com.calretro.app.response.AdminScanDistributeBookToTeacherInfo
import com.calretro.app.response.AdminScanReturnBookInfo
import com.calretro.app.response.AdminSchoolManagerClassManagerInfo
import com.calretro.app.response.AdminSearchBookInfo
import com.calretro.app.response.AdminStockCommonInfo
import com.calretro.app.response.AdminStockNowInfo
import com.calretro.app.response.AdminStockUnsignInfo
import com.calretro.app.response.AppUpdateInfo
import com.calretro.app.response.ApplyBackMoneyInfo
import com.calretro.app.response.BarcodeInfo
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BookBorrowLogInfo
import com.calretro.app.response.BookInfo
import com.calretro.app.response.BookInfoByCodeInfo
import com.calretro.app.response.BookTeacherRecommendInfo
import com.calretro.app.response.BorrowBookOrder
import com.calretro.app.response.BorrowCartActionBean
import com.calretro.app.response.BorrowCartInfo
import com.calretro.app.response.BorrowLogInfo
import com.calretro.app.response.BorrowUnReturnInfo
import com.calretro.app.response.ChargeInfoBean
import com.calretro.app.response.ClassManagerAboutRegisterInfo
import com.calretro.app.response.ClassManagerAboutStudentInfo
import com.calretro.app.response.CommentBookWhenBookInfo
import com.calretro.app.response.CommentList
import com.calretro.app.response.EducationDetailInfo
import com.calretro.app.response.EducationInfo
import com.calretro.app.response.FileUploadBean
import com.calretro.app.response.FindBookResultBean
import com.calretro.app.response.FindInfo
import com.calretro.app.response.HomeInfo
import com.calretro.app.response.HomeTodoInfo
import com.calretro.app.response.IntegralInfo
import com.calretro.app.response.LoginBean
import com.calretro.app.response.ModifyVerifyInfo
import com.calretro.app.response.MyCommentsInfo
import com.calretro.app.response.MyFamilyBean
import com.calretro.app.response.MyFavList
import com.calretro.app.response.MyInfoBean
import com.calretro.app.response.MyIntegralInfo
import com.calretro.app.response.NoticeInfo
import com.calretro.app.response.OfficialRecommendInfo
import com.calretro.app.response.OtherLibraryBean
import com.calretro.app.response.PayInfo
import com.calretro.app.response.ProtocolInfo
import com.calretro.app.response.PublicInfo
import com.calretro.app.response.QuestionInfo
import com.calretro.app.response.RankingOfBookInfo
import com.calretro.app.response.ReadClassRankInfo
import com.calretro.app.response.ReadSchoolRankInfo
import com.calretro.app.response.SchoolInfo
import com.calretro.app.response.SchoolTeacherInfo
import com.calretro.app.response.SpecialRecommendDetailInfo
import com.calretro.app.response.SpecialRecommendInfo
import com.calretro.app.response.StateNumber
import com.calretro.app.response.StatisticsRankingCityInfo
import com.calretro.app.response.StatisticsRankingSchoolInfo
import com.calretro.app.response.TeacherBrokenLogInfo
import com.calretro.app.response.TeacherDistributeBookInfo
import com.calretro.app.response.TeacherRecommendBorrowDetailInfo
import com.calretro.app.response.TeacherRecommendInfo
import com.calretro.app.response.UnTakeDetail
import com.calretro.app.response.UntakeInfo
import com.calretro.app.response.VerifyBean
import com.calretro.app.response.VerifyMoneyNoteBean
import com.calretro.app.response.WaitPayInfo

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The paths have no leading slash, so Retrofit resolves each one relative to the base URL given
 * when the instance is built. Any path segment after that base URL's last slash is kept. This
 * interface holds no state, so results from one call never update what an earlier call returned.
 */
interface ApiService {

    /**
     * Each map entry becomes one field in an application/x-www-form-urlencoded body. The keys must
     * match the field names the server reads, because nothing here checks them. Sending the SMS
     * and logging in are separate calls, and this interface does not make one wait for the other.
     */
    @FormUrlEncoded
    @POST("api/userDoLoginSms.php")
    fun login(@FieldMap map: Map<String, String>): Call<LoginBean>

    /**
     * The reply decodes into BaseResponse, the class shared by most of the state-changing calls
     * below, such as saves, cancels, deletes and sign-offs.
     */
    @FormUrlEncoded
    @POST("api/userSendLoginSms.php")
    fun sendLoginSms(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/homeNotice.php")
    fun getNoticeList(@FieldMap map: Map<String, String>): Call<NoticeInfo>

    /**
     * The home data comes from home_v2.php. The notice, special, official and teacher
     * recommendation lists around it are separate endpoints, so combining them means issuing and
     * joining several Calls.
     */
    @FormUrlEncoded
    @POST("api/home_v2.php")
    fun getHomeData(@FieldMap map: Map<String, String>): Call<HomeInfo>

    @FormUrlEncoded
    @POST("api/specialList.php")
    fun getSpecialRecommendInfo(@FieldMap map: Map<String, String>): Call<SpecialRecommendInfo>

    @FormUrlEncoded
    @POST("api/specialDetail.php")
    fun getSpecialRecommendDetail(@FieldMap map: Map<String, String>): Call<SpecialRecommendDetailInfo>

    @FormUrlEncoded
    @POST("api/homeOfficial.php")
    fun getOfficialRecommendBookInfo(@FieldMap map: Map<String, String>): Call<OfficialRecommendInfo>

    @FormUrlEncoded
    @POST("api/homeMasterRecommend.php")
    fun getBookTeacherRecommendInfo(@FieldMap map: Map<String, String>): Call<BookTeacherRecommendInfo>

    /**
     * Reading and updating this data are split across userIdentityShow.php and
     * userIdentityUpdate.php. The update reply is only BaseResponse, so this call has to be issued
     * again to read the stored values.
     */
    @FormUrlEncoded
    @POST("api/userIdentityShow.php")
    fun getModifyVerifyInfo(@FieldMap map: Map<String, String>): Call<ModifyVerifyInfo>

    @FormUrlEncoded
    @POST("api/userIdentityUpdate.php")
    fun saveModifyVerifyInfo(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * userIdentityEstablish is bound under three paths: plain, _v2 and _v6. Each is a separate
     * server endpoint with its own return type, so moving a caller between submitVerify, verifyNew
     * and verifyNewApi changes both the request target and the class it must handle.
     */
    @FormUrlEncoded
    @POST("api/userIdentityEstablish.php")
    fun submitVerify(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * BorrowBookOrder is shared with addChild, borrowBookCreateOrder, getBuyBookOrder and
     * getChargeOrder, so a change to that class affects how all five replies are decoded.
     */
    @FormUrlEncoded
    @POST("api/userIdentityEstablish_v2.php")
    fun verifyNew(@FieldMap map: Map<String, String>): Call<BorrowBookOrder>

    @FormUrlEncoded
    @POST("api/userIdentityEstablish_v6.php")
    fun verifyNewApi(@FieldMap map: Map<String, String>): Call<BaseResponse>


    @FormUrlEncoded
    @POST("api/schoolGetList.php")
    fun getSchoolList(@FieldMap map: Map<String, String>): Call<VerifyBean>

    @FormUrlEncoded
    @POST("api/userFamilyList.php")
    fun getMyFamily(@FieldMap map: Map<String, String>): Call<MyFamilyBean>

    @FormUrlEncoded
    @POST("api/userFamilyRelation.php")
    fun addChild(@FieldMap map: Map<String, String>): Call<BorrowBookOrder>

    @FormUrlEncoded
    @POST("api/pubilc.php")
    fun getPublicInfo(@FieldMap map: Map<String, String>): Call<PublicInfo>

    @FormUrlEncoded
    @POST("api/find.php")
    fun getFindInfo(@FieldMap map: Map<String, String>): Call<FindInfo>

    @FormUrlEncoded
    @POST("api/articleList.php")
    fun getEducationList(@FieldMap map: Map<String, String>): Call<EducationInfo>

    @FormUrlEncoded
    @POST("api/articleDetail.php")
    fun getEducationDetail(@FieldMap map: Map<String, String>): Call<EducationDetailInfo>

    @FormUrlEncoded
    @POST("api/userQa_v2.php")
    fun getQuestion(@FieldMap map: Map<String, String>): Call<QuestionInfo>

    @FormUrlEncoded
    @POST("api/userRefundShow.php")
    fun getApplyBackMoneyInfo(@FieldMap map: Map<String, String>): Call<ApplyBackMoneyInfo>

    @FormUrlEncoded
    @POST("api/userRefundSave.php")
    fun applyBackMoney(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/userRefundCancel.php")
    fun cancelApplyBackMoney(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/userMessageSave.php")
    fun submitFeedback(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * Creating an order and paying for it (pay) are separate requests. Nothing is passed from this
     * reply to the payment call, so the caller must copy whatever the payment endpoint needs into
     * pay's map.
     */
    @FormUrlEncoded
    @POST("api/cartOrder_v2.php")
    fun borrowBookCreateOrder(@FieldMap map: Map<String, String>): Call<BorrowBookOrder>

    @FormUrlEncoded
    @POST("api/cartNext_v2.php")
    fun getOtherLibraryCart(@FieldMap map: Map<String, String>): Call<OtherLibraryBean>

    @FormUrlEncoded
    @POST("api/userNotyetPay.php")
    fun getWaitPayOrder(@FieldMap map: Map<String, String>): Call<WaitPayInfo>

    /**
     * A Call can run only once, and running the same instance again throws IllegalStateException.
     * To retry a failed payment request, use clone() or call this method again.
     */
    @FormUrlEncoded
    @POST("api/wechatAppPay.php")
    fun pay(@FieldMap map: Map<String, String>): Call<PayInfo>

    @FormUrlEncoded
    @POST("api/borrowingBuy.php")
    fun getBuyBookOrder(@FieldMap map: Map<String, String>): Call<BorrowBookOrder>

    @FormUrlEncoded
    @POST("api/myRecharge_v2.php")
    fun getChargeInfo(@FieldMap map: Map<String, String>): Call<ChargeInfoBean>

    @FormUrlEncoded
    @POST("api/myOrderCreate.php")
    fun getChargeOrder(@FieldMap map: Map<String, String>): Call<BorrowBookOrder>

    @FormUrlEncoded
    @POST("api/cartConfirm.php")
    fun finishBorrowSelfTake(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/borrowingList.php")
    fun getBorrowLog(@FieldMap map: Map<String, String>): Call<BorrowLogInfo>

    /**
     * getUnSignBook and getUnreturnBook post to different endpoints but decode into the same
     * BorrowUnReturnInfo class, so that class has to fit both replies.
     */
    @FormUrlEncoded
    @POST("api/borrowingUnSign.php")
    fun getUnSignBook(@FieldMap map: Map<String, String>): Call<BorrowUnReturnInfo>

    @FormUrlEncoded
    @POST("api/borrowingUnReturned_v2.php")
    fun getUnreturnBook(@FieldMap map: Map<String, String>): Call<BorrowUnReturnInfo>

    /**
     * The detail for this method comes from borrowingDetail_v3.php. getUnTakeDetail uses
     * borrowingDetail.php instead. These are two distinct endpoints, each decoded into its own
     * class.
     */
    @FormUrlEncoded
    @POST("api/borrowingDetail_v3.php")
    fun getBookBorrowLogInfo(@FieldMap map: Map<String, String>): Call<BookBorrowLogInfo>

    /**
     * This posts to the cart/do.php endpoint, one of four under api/cart/. Its reply class,
     * BorrowCartActionBean, differs from both the list class and the BaseResponse used by input
     * and del.
     */
    @FormUrlEncoded
    @POST("api/cart/do.php")
    fun getBorrowCartAction(@FieldMap map: Map<String, String>): Call<BorrowCartActionBean>

    @FormUrlEncoded
    @POST("api/borrowingDoSign.php")
    fun signBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/bookCommentSave.php")
    fun commentBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/borrowingCancel.php")
    fun cancelBorrowing(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/bookCommentInfo.php")
    fun commentBookWhenBookInfo(@FieldMap map: Map<String, String>): Call<CommentBookWhenBookInfo>

    @FormUrlEncoded
    @POST("api/consoleMasterLibrary.php")
    fun getTeacherRecommendBookPageInfo(@FieldMap map: Map<String, String>): Call<TeacherRecommendInfo>

    /**
     * Adding and removing a recommendation use separate endpoints, both answered with
     * BaseResponse. A page fetched earlier with getTeacherRecommendBookPageInfo is not refreshed
     * by either call.
     */
    @FormUrlEncoded
    @POST("api/consoleMasterRecommendAdd.php")
    fun teacherRecommendBookToStudent(@FieldMap map: Map<String, String>): Call<BaseResponse>


    @FormUrlEncoded
    @POST("api/consoleMasterRecommendDel.php")
    fun teacherCancelRecommendBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleMasterRecommendDetail.php")
    fun getTeacherRecommendBorrowDetail(@FieldMap map: Map<String, String>): Call<TeacherRecommendBorrowDetailInfo>

    /**
     * Clear-all and delete-one post to the different endpoints userIdentityPerfetCls and
     * userIdentityPerfetDel. Which entries go depends only on the fields the caller puts into the
     * map.
     */
    @FormUrlEncoded
    @POST("api/userIdentityPerfetCls.php")
    fun deleteAllEmptyMember(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/userIdentityPerfetDel.php")
    fun deleteSingleEmptyMember(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/userIdentityPerfect.php")
    fun verifyAdd(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/userIdentityAddParent.php")
    fun verifyAddParent(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * Unlike verifyAdd and verifyAddParent, this reply decodes into VerifyMoneyNoteBean rather
     * than BaseResponse, so its caller must handle a different class.
     */
    @FormUrlEncoded
    @POST("api/userIdentityAddStudent.php")
    fun verifyAddStudent(@FieldMap map: Map<String, String>): Call<VerifyMoneyNoteBean>

    /**
     * This is sent as multipart/form-data, not form-encoded. The folder value becomes a part named
     * folder that carries its RequestBody's content type. The file part has no name in its
     * annotation because Retrofit requires a MultipartBody.Part to carry its own name and headers.
     * The caller builds it, for example with MultipartBody.Part.createFormData(name, filename,
     * body).
     */
    @Multipart
    @POST("api/sysUpload.php")
    fun fileUpload(
            @Part("folder") folder: RequestBody,
            @Part file: MultipartBody.Part
    ): Call<FileUploadBean>

    @FormUrlEncoded
    @POST("api/ware/detail.php")
    fun getBookInfo(@FieldMap map: Map<String, String>): Call<BookInfo>

    /**
     * Both doBookFav and changeCommentGood decode into StateNumber rather than BaseResponse, so
     * they return a different class from the other single-action calls.
     */
    @FormUrlEncoded
    @POST("api/bookDoFavorites.php")
    fun doBookFav(@FieldMap map: Map<String, String>): Call<StateNumber>

    /**
     * History and favourites are separate endpoints decoded into the same MyFavList class. Any
     * change to that class changes how both replies are read.
     */
    @FormUrlEncoded
    @POST("api/myReadList.php")
    fun getMyHistory(@FieldMap map: Map<String, String>): Call<MyFavList>

    @FormUrlEncoded
    @POST("api/myFavoritesList.php")
    fun getMyFavList(@FieldMap map: Map<String, String>): Call<MyFavList>

    /**
     * The interface keeps no cart contents. A list fetched before putBookCart or deleteCartBook
     * does not reflect either change until this call runs again.
     */
    @FormUrlEncoded
    @POST("api/cart/list.php")
    fun getBorrowCartInfo(@FieldMap map: Map<String, String>): Call<BorrowCartInfo>

    @FormUrlEncoded
    @POST("api/cart/del.php")
    fun deleteCartBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/cart/input.php")
    fun putBookCart(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/bookCommentGood.php")
    fun changeCommentGood(@FieldMap map: Map<String, String>): Call<StateNumber>

    @FormUrlEncoded
    @POST("api/myCommentList.php")
    fun getMyCommentsInfo(@FieldMap map: Map<String, String>): Call<MyCommentsInfo>

    @FormUrlEncoded
    @POST("api/ware/list.php")
    fun findBook(@FieldMap map: Map<String, String>): Call<FindBookResultBean>

    @FormUrlEncoded
    @POST("api/bookCommentList.php")
    fun getCommentList(@FieldMap map: Map<String, String>): Call<CommentList>

    @FormUrlEncoded
    @POST("api/myDefault.php")
    fun getMyInfo(@FieldMap map: Map<String, String>): Call<MyInfoBean>

    /**
     * The teacher and admin returned and unreturned lists come from four endpoints that all decode
     * into AdminScanReturnBookInfo. A field added to that class has to make sense for every one of
     * them.
     */
    @FormUrlEncoded
    @POST("api/consoleMasterAlreadyReturned.php")
    fun getTeacherReturnedBookInfo(@FieldMap map: Map<String, String>): Call<AdminScanReturnBookInfo>

    @FormUrlEncoded
    @POST("api/consoleMasterUnReturned.php")
    fun getTeacherUnreturnBookInfo(@FieldMap map: Map<String, String>): Call<AdminScanReturnBookInfo>

    @FormUrlEncoded
    @POST("api/consoleMasterDamage.php")
    fun getTeacherBrokenLog(@FieldMap map: Map<String, String>): Call<TeacherBrokenLogInfo>

    /**
     * consoleMasterUnIssuance.php is bound twice: here as TeacherDistributeBookInfo and in the
     * next method as AdminScanDistributeBookToStudentInfo. The server sends one reply, and each
     * class reads it through its own set of fields.
     */
    @FormUrlEncoded
    @POST("api/consoleMasterUnIssuance.php")
    fun getTeacherDistributeBookInfo(@FieldMap map: Map<String, String>): Call<TeacherDistributeBookInfo>

    @FormUrlEncoded
    @POST("api/consoleMasterUnIssuance.php")
    fun getTeacherScanDistributeBookToStudentInfo(@FieldMap map: Map<String, String>): Call<AdminScanDistributeBookToStudentInfo>

    @FormUrlEncoded
    @POST("api/consoleMasterUnIssuanceDo_v2.php")
    fun teacherScanDistributeBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * The barcode travels as an ordinary form field in the map, not as a path segment or query
     * parameter.
     */
    @FormUrlEncoded
    @POST("api/userGetUserForBarCode.php")
    fun getUserInfoFromBarcode(@FieldMap map: Map<String, String>): Call<BarcodeInfo>

    @FormUrlEncoded
    @POST("api/borrowingUnClaimed_v2.php")
    fun untakeBook(@FieldMap map: Map<String, String>): Call<UntakeInfo>

    @FormUrlEncoded
    @POST("api/borrowingDetail.php")
    fun getUnTakeDetail(@FieldMap map: Map<String, String>): Call<UnTakeDetail>

    @FormUrlEncoded
    @POST("api/consoleAdminBorrowingSchool.php")
    fun getStatisticsRankingSchoolInfo(@FieldMap map: Map<String, String>): Call<StatisticsRankingSchoolInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminBorrowingCity.php")
    fun getStatisticsRankingCityInfo(@FieldMap map: Map<String, String>): Call<StatisticsRankingCityInfo>

    @FormUrlEncoded
    @POST("api/myIntegral.php")
    fun myIntegral(@FieldMap map: Map<String, String>): Call<MyIntegralInfo>

    /**
     * Class info, register and deposit are three endpoints sharing
     * AdminSchoolManagerClassManagerInfo, so the class must cover the fields of all three replies.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminClassInfo.php")
    fun getSchoolManagerClassInfo(@FieldMap map: Map<String, String>): Call<AdminSchoolManagerClassManagerInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminClassRegister.php")
    fun getSchoolManagerRegisterInfo(@FieldMap map: Map<String, String>): Call<AdminSchoolManagerClassManagerInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminClassDeposit.php")
    fun getSchoolManagerDepostiInfo(@FieldMap map: Map<String, String>): Call<AdminSchoolManagerClassManagerInfo>

    @FormUrlEncoded
    @POST("api/ratingSchool.php")
    fun getReadSchoolRankInfo(@FieldMap map: Map<String, String>): Call<ReadSchoolRankInfo>

    @FormUrlEncoded
    @POST("api/ratingClass.php")
    fun getReadClassRankInfo(@FieldMap map: Map<String, String>): Call<ReadClassRankInfo>

    @FormUrlEncoded
    @POST("api/appUpdateState.php")
    fun appUpdate(@FieldMap map: Map<String, String>): Call<AppUpdateInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminStockNow.php")
    fun getAdminStockNowInfo(@FieldMap map: Map<String, String>): Call<AdminStockNowInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminStockSetLocation.php")
    fun putBookLocation(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * Buy, borrowing and damage stock lists share AdminStockCommonInfo, while the current and
     * unsigned stock lists each have their own class.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminStockBuy.php")
    fun getAdminStockBuyInfo(@FieldMap map: Map<String, String>): Call<AdminStockCommonInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminStockUnSign.php")
    fun getAdminStockUnsignInfo(@FieldMap map: Map<String, String>): Call<AdminStockUnsignInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminStockSignDo.php")
    fun adminStockSignDo(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * This method posts to consoleAdminStockSignRefuse.php. The path, not the method name, decides
     * which server action runs.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminStockSignRefuse.php")
    fun adminStockSignDelay(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleAdminStockBorrowing.php")
    fun getAdminStockBorrowingInfo(@FieldMap map: Map<String, String>): Call<AdminStockCommonInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminStockDamage.php")
    fun getAdminStockDamageInfo(@FieldMap map: Map<String, String>): Call<AdminStockCommonInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminCodeShow.php")
    fun getBookInfoByCode(@FieldMap map: Map<String, String>): Call<BookInfoByCodeInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminCodeDamage.php")
    fun adminAddBreakBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleAdminDamageNoMan.php")
    fun getAdminBreakBySchoolList(@FieldMap map: Map<String, String>): Call<AdminClassBreakInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminDamageNoManDo.php")
    fun submitAdminBookSchoolBroken(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * getAdminBookBrokenDetail posts to ...DetailList.php and getAdminBookBrokenListInfo posts to
     * ...Detail.php. The path and return type, not the name, determine what each one fetches.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminDamageNoManDetailList.php")
    fun getAdminBookBrokenDetail(@FieldMap map: Map<String, String>): Call<AdminBookBrokenDetailInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminDamageNoManDetail.php")
    fun getAdminBookBrokenListInfo(@FieldMap map: Map<String, String>): Call<AdminBookBrokenListInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminDamageNoManShow.php")
    fun getAdminBookBrokenReasonInfo(@FieldMap map: Map<String, String>): Call<AdminBookBrokenReasonInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminDamageMan.php")
    fun getAdminBreakByPersonList(@FieldMap map: Map<String, String>): Call<AdminPersonBreakInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminDamageNoManSearch.php")
    fun getAdminSearchBookInfo(@FieldMap map: Map<String, String>): Call<AdminSearchBookInfo>

    /**
     * consoleAdminUnClaimedSchool.php is also bound by getAdminScanDistributeBookInfo, which
     * decodes the same reply into AdminScanDistributeBookInfo.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchool.php")
    fun getAdminClassWaitPublish(@FieldMap map: Map<String, String>): Call<AdminClassWaitPublishInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedMan.php")
    fun getAdminPersonWaitPublish(@FieldMap map: Map<String, String>): Call<AdminPersonWaitPublishInfo>

    /**
     * This uses the same path as getAdminPersonWaitPublish, read here as
     * AdminScanDistributeBookToPersonalInfo. Any change to that endpoint's reply affects both
     * classes.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedMan.php")
    fun getAdminScanDistributeBookToPersonalInfo(@FieldMap map: Map<String, String>): Call<AdminScanDistributeBookToPersonalInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminCodeReturned.php")
    fun adminScanReturnBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleAdminAlreadyReturned.php")
    fun getAdminScanReturnedBookInfo(@FieldMap map: Map<String, String>): Call<AdminScanReturnBookInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminUnReturned.php")
    fun getAdminScanUnreturnBookInfo(@FieldMap map: Map<String, String>): Call<AdminScanReturnBookInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolIssuanceForClass.php")
    fun getAdminScanDistributeBookToTeacherInfo(@FieldMap map: Map<String, String>): Call<AdminScanDistributeBookToTeacherInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchool.php")
    fun getAdminScanDistributeBookInfo(@FieldMap map: Map<String, String>): Call<AdminScanDistributeBookInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolIssuanceForMan.php")
    fun getAdminScanDistributeBookToStudentInfo(@FieldMap map: Map<String, String>): Call<AdminScanDistributeBookToStudentInfo>

    /**
     * This posts to IssuanceDo_v2.php, while adminPublishBookForPerson posts to IssuanceDo.php.
     * They are two separate server endpoints, though both answer with BaseResponse.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolIssuanceDo_v2.php")
    fun adminScanDistributeBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolSetupList.php")
    fun getAdminPrepareClassBook(@FieldMap map: Map<String, String>): Call<AdminPrepareClassBook>

    /**
     * Finishing the preparation replies with BaseResponse only. To see the resulting list, call
     * getAdminPrepareClassBook again.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolSetupDo.php")
    fun adminFinishPrepareClassBook(@FieldMap map: Map<String, String>): Call<BaseResponse>

    /**
     * ...IssuanceForClass.php is bound both here and by getAdminScanDistributeBookToTeacherInfo,
     * each decoding the reply into its own class.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolIssuanceForClass.php")
    fun getAdminPublishStudentBookBaseClassInfo(@FieldMap map: Map<String, String>): Call<AdminPublishClassBook>

    /**
     * ...IssuanceForMan.php is bound both here and by getAdminScanDistributeBookToStudentInfo, so
     * one server reply feeds two response classes.
     */
    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolIssuanceForMan.php")
    fun getAdminPublishStudentBookBasePersonInfo(@FieldMap map: Map<String, String>): Call<AdminPublishPersonBook>

    @FormUrlEncoded
    @POST("api/consoleAdminUnClaimedSchoolIssuanceDo.php")
    fun adminPublishBookForPerson(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleMasterStudentList.php")
    fun getClassManagerAboutStudentInfo(@FieldMap map: Map<String, String>): Call<ClassManagerAboutStudentInfo>

    @FormUrlEncoded
    @POST("api/consoleMasterStudentAdd.php")
    fun classManagerAboutStudentAdd(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleMasterStudentDel.php")
    fun classManagerAboutStudentDelete(@FieldMap map: Map<String, String>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api/consoleAdminTeacherList.php")
    fun getSchoolTeacherInfo(@FieldMap map: Map<String, String>): Call<SchoolTeacherInfo>

    @FormUrlEncoded
    @POST("api/consoleAdminSchoolInfo.php")
    fun getSchoolInfo(@FieldMap map: Map<String, String>): Call<SchoolInfo>

    /**
     * The deposit and register endpoints both decode into ClassManagerAboutRegisterInfo, so the
     * class has to fit both replies.
     */
    @FormUrlEncoded
    @POST("api/consoleMasterStudentDeposit.php")
    fun getClassManagerAboutMoneyInfo(@FieldMap map: Map<String, String>): Call<ClassManagerAboutRegisterInfo>

    @FormUrlEncoded
    @POST("api/consoleMasterStudentRegister.php")
    fun getClassManagerAboutRegisterInfo(@FieldMap map: Map<String, String>): Call<ClassManagerAboutRegisterInfo>

    @FormUrlEncoded
    @POST("api/homeRemind.php")
    fun getHomeTodoInfo(@FieldMap map: Map<String, String>): Call<HomeTodoInfo>

    @FormUrlEncoded
    @POST("api/homeIntegral.php")
    fun getIntegralInfo(@FieldMap map: Map<String, String>): Call<IntegralInfo>

    /**
     * The borrowing and comment rankings are separate endpoints sharing RankingOfBookInfo. The
     * path alone decides which ranking comes back.
     */
    @FormUrlEncoded
    @POST("api/rankingBorrowing.php")
    fun getRankingOfBookBorrowInfo(@FieldMap map: Map<String, String>): Call<RankingOfBookInfo>

    @FormUrlEncoded
    @POST("api/rankingComment.php")
    fun getRankingOfBookCommentInfo(@FieldMap map: Map<String, String>): Call<RankingOfBookInfo>

    @GET
    @Streaming
    fun downloadApk(@Url fileURL: String): Call<ResponseBody>

    /**
     * These two POSTs take no parameters and are not form-encoded, so Retrofit sends each with an
     * empty body. Both decode into ProtocolInfo.
     */
    @POST("api/pageService.php")
    fun getProtocolServiceInfo(): Call<ProtocolInfo>

    @POST("api/pagePrivacy.php")
    fun getProtocolPrivacyInfo(): Call<ProtocolInfo>

}
