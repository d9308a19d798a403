/*
 * Builds the single ApiService used for HTTP calls and keeps the relative endpoint paths as string
 * constants. Holder assembles the service lazily on first read of instance, from these parts: an
 * OkHttp client with a logging interceptor, a 10-second connect timeout and connection retry
 * turned off; a Gson converter; and a base URL taken from the api.base.url system property, or
 * BASE_URL when that is unset. The companion constants carry no state; they are only path strings.
 */
package com.calretro.app.net

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {
        /**
         * Each read returns Holder's field, and the JVM initializes Holder only on its first
         * access, so the client and Retrofit are built once, on first use, without explicit
         * locking.
         */
        val instance: ApiService
            get() = Holder.instance
        /**
         * Ends with '/', as Retrofit requires of a base URL with a path. A value with a path part
         * supplied through api.base.url must also end in '/', or baseUrl throws
         * IllegalArgumentException.
         */
        const val BASE_URL = "https://api.reading-app.example/"

        /**
         * Base
         */
        const val public_ ="api/pubilc.php"
        /**
         * None of these paths starts with '/', so Retrofit appends them to the base URL's path:
         * with the default base, appUpdate becomes the host root followed by
         * api/appUpdateState.php. A leading '/' would instead drop any path in the base URL.
         */
        const val appUpdate = "api/appUpdateState.php"
        const val fileUpload = "api/sysUpload.php"
        const val sendLoginSms ="api/userSendLoginSms.php"
        const val login ="api/userDoLoginSms.php"
        const val home = "api/home_v2.php"
        const val noticeList = "api/homeNotice.php"
        const val bookTeacherRecommendInfo = "api/homeMasterRecommend.php"
        const val officialRecommend = "api/homeOfficial.php"
        const val bookInfo = "api/ware/detail.php"
        const val commentBookWhenBookInfo = "api/bookCommentInfo.php"
        const val bookInfoByCode = "api/consoleAdminCodeShow.php"
        const val classManagerAboutStudent = "api/consoleMasterStudentList.php"
        const val teacherCancelRecommendBook = "api/consoleMasterRecommendDel.php"
        const val adminSubmitBookSchoolBroken = "api/consoleAdminDamageNoManDo.php"
        const val classManagerAboutMoney = "api/consoleMasterStudentDeposit.php"
        const val classManagerAboutRegister = "api/consoleMasterStudentRegister.php"
        const val teacherUnreturnBook = "api/consoleMasterUnReturned.php"
        const val teacherReturnedBook = "api/consoleMasterAlreadyReturned.php"
        const val teacherScanDistributeBook = "api/consoleMasterUnIssuanceDo_v2.php"
        const val teacherScanDistributeBookToStudent = "api/consoleMasterUnIssuance.php"
        const val teacherRecommendBookPageInfo = "api/consoleMasterLibrary.php"
        const val teacherRecommendBorrowDetail = "api/consoleMasterRecommendDetail.php"
        const val teacherRecommendBook = "api/consoleMasterRecommendAdd.php"
        const val adminScanReturnBook = "api/consoleAdminCodeReturned.php"
        const val adminScanReturnedBookInfo = "api/consoleAdminAlreadyReturned.php"
        const val adminScanUnreturnBookInfo = "api/consoleAdminUnReturned.php"
        const val adminSearchBook = "api/consoleAdminDamageNoManSearch.php"
        const val adminAddBreakBook = "api/consoleAdminCodeDamage.php"
        const val adminSchoolManagerClassManagerRegisterInfo = "api/consoleAdminClassRegister.php"
        const val adminSchoolManagerClassManagerClassInfo = "api/consoleAdminClassInfo.php"
        const val adminSchoolManagerClassManagerDepositInfo = "api/consoleAdminClassDeposit.php"
        const val putBookLocation ="api/consoleAdminStockSetLocation.php"
        const val adminBreakByPersonList ="api/consoleAdminDamageMan.php"
        const val adminStockDamageInfo ="api/consoleAdminStockDamage.php"
        const val adminStockUnsign ="api/consoleAdminStockUnSign.php"
        const val adminStockBuyInfo ="api/consoleAdminStockBuy.php"
        const val adminStockBorrowingInfo ="api/consoleAdminStockBorrowing.php"
        const val adminStockNowInfo ="api/consoleAdminStockNow.php"
        /**
         * Holds the same path as adminScanDistributeBookToPersonal, so calls made under either
         * name reach one script; editing one string leaves the other unchanged.
         */
        const val adminPersonWaitPublish ="api/consoleAdminUnClaimedMan.php"
        const val adminScanDistributeBookToPersonal ="api/consoleAdminUnClaimedMan.php"
        const val adminClassWaitPublish ="api/consoleAdminUnClaimedSchool.php"
        /**
         * Differs from adminPublishBook only by the _v2 suffix. They are separate scripts, so each
         * caller reaches whichever one its constant names.
         */
        const val adminScanDistributeBook ="api/consoleAdminUnClaimedSchoolIssuanceDo_v2.php"
        const val adminBreakBySchoolList ="api/consoleAdminDamageNoMan.php"
        const val adminBookBrokenList = "api/consoleAdminDamageNoManDetail.php"
        const val adminBookBrokenDetail = "api/consoleAdminDamageNoManDetailList.php"
        const val adminBookBrokenReason = "api/consoleAdminDamageNoManShow.php"
        const val rankingOfBookBorrowing = "api/rankingBorrowing.php"
        const val readSchoolRank ="api/ratingSchool.php"
        const val readClassRank ="api/ratingClass.php"
        const val statisticsRankingCityInfo ="api/consoleAdminBorrowingCity.php"
        const val statisticsRankingSchoolInfo ="api/consoleAdminBorrowingSchool.php"
        const val teacherBrokenLog ="api/consoleMasterDamage.php"
        const val schoolInfo ="api/consoleAdminSchoolInfo.php"
        const val schoolTeacherInfo ="api/consoleAdminTeacherList.php"
        const val adminPrepareClassBookInfo ="api/consoleAdminUnClaimedSchoolSetupList.php"
        const val adminFinishPrepareClassBook ="api/consoleAdminUnClaimedSchoolSetupDo.php"
        const val adminPublishBook ="api/consoleAdminUnClaimedSchoolIssuanceDo.php"
        const val adminPublishBookBaseClassInfo ="api/consoleAdminUnClaimedSchoolIssuanceForClass.php"
        const val adminPublishBookBasePersonInfo ="api/consoleAdminUnClaimedSchoolIssuanceForMan.php"
        const val adminSignDo ="api/consoleAdminStockSignDo.php"
        const val adminSignDelay ="api/consoleAdminStockSignRefuse.php"

        const val pay = "api/wechatAppPay.php"
        const val rankingOfBookComment = "api/rankingComment.php"
        const val protocolPrivacy="api/pagePrivacy.php"
        const val protocolService ="api/pageService.php"

        /**
         * 个人中心
         */
        const val myInfo= "api/myDefault.php"
        const val integralInfo = "api/homeIntegral.php"
        const val myIntegral = "api/myIntegral.php"
        const val myHistory = "api/myReadList.php"
        const val myComments = "api/myCommentList.php"
        const val classManagerAboutStudentAdd = "api/consoleMasterStudentAdd.php"
        const val classManagerAboutStudentDel = "api/consoleMasterStudentDel.php"
        const val getSchoolList = "api/schoolGetList.php"
        const val myFamily = "api/userFamilyList.php"
        const val addChild = "api/userFamilyRelation.php"

        /**
         * submitVerifyData, verify and verifyNew share one script stem: no suffix, _v2 and _v6.
         * Because each string is fixed, a caller moves between them by using a different constant.
         */
        const val submitVerifyData = "api/userIdentityEstablish.php"
        const val verify = "api/userIdentityEstablish_v2.php"
        const val verifyNew = "api/userIdentityEstablish_v6.php"
        const val verifyAdd = "api/userIdentityPerfect.php"
        const val verifyAddStudent = "api/userIdentityAddStudent.php"
        const val verifyAddParent = "api/userIdentityAddParent.php"
        const val saveVerifyModifyInfo = "api/userIdentityUpdate.php"
        const val verifyInfo = "api/userIdentityShow.php"
        const val deleteAllEmptyMember = "api/userIdentityPerfetCls.php"
        const val deleteSingleEmptyMember = "api/userIdentityPerfetDel.php"

        /**
         * 借阅馆
         */
        const val find = "api/find.php"
        /**
         * findBook and bookInfo sit under the ware/ subdirectory; relative resolution keeps it,
         * giving api/ware/list.php below the base path.
         */
        const val findBook = "api/ware/list.php"
        const val bookFav = "api/bookDoFavorites.php"
        const val specialRecommend = "api/specialList.php"
        const val specialRecommendDetail = "api/specialDetail.php"

        /**
         * 购物车
         */
        const val unreturnBook = "api/borrowingUnReturned_v2.php"
        const val bookBorrowLog = "api/borrowingDetail_v3.php"
        const val borrowLog = "api/borrowingList.php"
        const val unTakeBook = "api/borrowingUnClaimed_v2.php"
        /**
         * Same borrowingDetail stem as bookBorrowLog without its _v3 suffix, so the two constants
         * reach different scripts.
         */
        const val unTakeDetail ="api/borrowingDetail.php"
        const val cancelBorrowing ="api/borrowingCancel.php"
        const val commentBook ="api/bookCommentSave.php"
        const val commentGood ="api/bookCommentGood.php"
        const val commentList ="api/bookCommentList.php"
        /**
         * The cart/ constants nest one level deeper than otherLibraryCart, which is a flat
         * cartNext_v2.php directly under api/.
         */
        const val borrowCart = "api/cart/list.php"
        const val otherLibraryCart = "api/cartNext_v2.php"
        const val borrowCartAction = "api/cart/do.php"
        const val deleteCartBook = "api/cart/del.php"
        const val putCart = "api/cart/input.php"
        const val waitSign ="api/borrowingUnSign.php"
        const val waitPay ="api/userNotyetPay.php"
        const val chargeInfo ="api/myRecharge_v2.php"
        const val createChargeOrder ="api/myOrderCreate.php"
        const val takeBookCreateOrder ="api/cartOrder_v2.php"
        const val finishBorrowSelfTakeOrder ="api/cartConfirm.php"
        const val signBook ="api/borrowingDoSign.php"
        const val getUserInfoFromBarcode ="api/userGetUserForBarCode.php"
        const val cancelApplyBackMoney ="api/userRefundCancel.php"
        const val applyBackMoneyInfo ="api/userRefundShow.php"
        const val applyBackMoney ="api/userRefundSave.php"
        const val createBuyBookOrder ="api/borrowingBuy.php"

        /**
         * 足迹
         */
        const val myFavList = "api/myFavoritesList.php"
        const val educationList = "api/articleList.php"
        const val educationDetail = "api/articleDetail.php"
        const val feedback = "api/userMessageSave.php"
        const val question = "api/userQa_v2.php"
        const val getHomeTodoInfo = "api/homeRemind.php"
    }

    /**
     * Its vals initialize in declaration order on first access, so client exists before instance
     * uses it. The system property is read only at that moment, so setting api.base.url later in
     * the process has no effect.
     */
    private object Holder {
        /**
         * NONE writes no headers or bodies to the log, so sign-in codes and payment data stay out
         * of it.
         */
        val loggingInterceptor= HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)

        /**
         * With retryOnConnectionFailure(false), OkHttp passes a connection failure to the caller
         * instead of silently resending, so the client itself never repeats a request such as a
         * payment or order. Only the connect phase is capped at 10 seconds; read and write keep
         * OkHttp's defaults.
         */
        val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(false)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()

        /**
         * Uses a default Gson instance, so response fields must match the JSON keys exactly. The
         * system property api.base.url, when set, points the app at another server.
         */
        val instance = Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
    }
}
