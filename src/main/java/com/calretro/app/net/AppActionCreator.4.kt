package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.AdminClassBreakInfo
import com.calretro.app.response.AdminPersonBreakInfo
import com.calretro.app.response.AdminScanDistributeBookInfo
import com.calretro.app.response.AdminScanDistributeBookToPersonalInfo
import com.calretro.app.response.AdminScanDistributeBookToTeacherInfo
import com.calretro.app.response.BarcodeInfo
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BorrowBookOrder
import com.calretro.app.response.BorrowUnReturnInfo
import com.calretro.app.response.FileUploadBean
import com.calretro.app.response.PublicInfo
import com.calretro.console.action.AdminBreakByPersonAction
import com.calretro.console.action.AdminBreakBySchoolAction
import com.calretro.console.action.AdminScanDistributeBookAction
import com.calretro.console.action.AdminScanDistributeBookToPersonalAction
import com.calretro.console.action.AdminScanDistributeBookToTeacherAction
import com.calretro.console.action.UserInfoByCodeAction
import com.calretro.main.action.PublicAction
import com.calretro.main.action.UploadFileAction
import com.calretro.my.action.WaitReturnAction

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns each API call into flux actions on the shared dispatcher. Each request ends with one
 * finish action, then at most one outcome: error on transport failure, success for state "ok", or
 * a message carrying info for state "err".
 */
class AppActionCreator {
    /**
     * Both are single shared instances, so every method here dispatches onto the same dispatcher
     * that all listeners observe.
     */
    private val apiClient: ApiService = ApiClient.instance
    private val dispatcher: Dispatcher = Dispatcher.instance

    /** 获取未签收图书  */
    fun getUnsignBook(map: Map<String, String>) {
        // No start action is sent for this request. Its finish, error and message names are shared
        // with signBook and getBuyBookOrder, so a listener cannot tell from those names alone
        // which call produced them.
        apiClient.getUnSignBook(map).enqueue(object : Callback<BorrowUnReturnInfo> {
            override fun onFailure(call: Call<BorrowUnReturnInfo>, t: Throwable) {
                // Finish is dispatched before error so listeners can clear loading state before
                // reporting the failure. onFailure covers network and body-conversion failures,
                // where there is no response at all.
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                dispatcher.dispatch(Action("wait_return_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowUnReturnInfo>, response: Response<BorrowUnReturnInfo>?) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                // A null body (Retrofit leaves non-2xx replies in errorBody, so body() is null) or
                // a state other than "ok" and "err" matches no branch, so only the finish action
                // is sent.
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(WaitReturnAction("wait_return_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("wait_return_action_request_message", response?.body()?.info))
                    }
                }
            }

        })
    }

    /** 签收图书  */
    fun signBook(map: Map<String, String>) {
        // Start is dispatched synchronously before enqueue, and Retrofit delivers the callback
        // later, so start always reaches listeners before the matching finish.
        dispatcher.dispatch(Action("wait_return_action_request_start"))
        apiClient.signBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                dispatcher.dispatch(Action("wait_return_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(Action("wait_return_sign_book_success"))
                    }
                    "err" -> {
                        // An error whose action is "G" gets its own money-error action instead of
                        // the generic message, and its info text is not passed on.
                        if ("G" == response?.body()?.action) {
                            dispatcher.dispatch(Action("wait_return_sign_money_error"))
                        } else {
                            dispatcher.dispatch(Action("wait_return_action_request_message", response?.body()?.info))
                        }
                    }
                }
            }

        })
    }

    /** 查询是否有购买记录  */
    fun getBuyBookOrder(map: Map<String, String>) {
        dispatcher.dispatch(Action("wait_return_action_request_start"))
        apiClient.getBuyBookOrder(map).enqueue(object : Callback<BorrowBookOrder> {
            override fun onFailure(call: Call<BorrowBookOrder>, t: Throwable) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                dispatcher.dispatch(Action("wait_return_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowBookOrder>, response: Response<BorrowBookOrder>?) {
                dispatcher.dispatch(Action("wait_return_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        // Only the order's sn is passed on, not the whole body. It is null when
                        // data or sn is missing from an "ok" reply.
                        dispatcher.dispatch(Action("wait_return_buy_book_order_action_request_success", response?.body()?.data?.sn))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("wait_return_action_request_message", response?.body()?.info))
                    }

                }
            }

        })
    }

    /** 获取公共信息  */
    fun getPublicInfo(map: Map<String, String>) {
        // Like getUnsignBook, this dispatches no start action before enqueueing, only finish and
        // the outcome.
        apiClient.getPublicInfo(map).enqueue(object : Callback<PublicInfo> {
            override fun onFailure(call: Call<PublicInfo>, t: Throwable) {
                dispatcher.dispatch(Action("public_action_request_finish"))
                dispatcher.dispatch(Action("public_action_request_error"))
            }

            override fun onResponse(call: Call<PublicInfo>, response: Response<PublicInfo>?) {
                dispatcher.dispatch(Action("public_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(PublicAction("public_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("public_action_request_message", response?.body()?.info))
                    }

                }
            }

        })
    }

    fun getAdminBreakByPersonList(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_break_by_person_action_request_start"))
        apiClient.getAdminBreakByPersonList(map).enqueue(object : Callback<AdminPersonBreakInfo> {
            override fun onFailure(call: Call<AdminPersonBreakInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_break_by_person_action_request_finish"))
                dispatcher.dispatch(Action("admin_break_by_person_action_request_error"))
            }

            override fun onResponse(call: Call<AdminPersonBreakInfo>, response: Response<AdminPersonBreakInfo>?) {
                dispatcher.dispatch(Action("admin_break_by_person_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminBreakByPersonAction("admin_break_by_person_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_break_by_person_action_request_message", response?.body()?.info))
                    }

                }
            }

        })
    }

    fun getAdminBreakBySchoolList(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_break_by_school_action_request_start"))
        apiClient.getAdminBreakBySchoolList(map).enqueue(object : Callback<AdminClassBreakInfo> {
            override fun onFailure(call: Call<AdminClassBreakInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_break_by_school_action_request_finish"))
                dispatcher.dispatch(Action("admin_break_by_school_action_request_error"))
            }

            override fun onResponse(call: Call<AdminClassBreakInfo>, response: Response<AdminClassBreakInfo>?) {
                dispatcher.dispatch(Action("admin_break_by_school_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminBreakBySchoolAction("admin_break_by_school_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_break_by_school_action_request_message", response?.body()?.info))
                    }

                }
            }

        })
    }

    /**
     * 文件上传
     */
    fun uploadFile(folder: String, file: File) {
        dispatcher.dispatch(Action("upload_file_action_request_start"))
        // OkHttp reads the file when the request body is written, not at this line, so the
        // contents uploaded are those present at send time.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The server receives the file under the part name "files", carrying its local file name.
        val body = MultipartBody.Part.createFormData("files", file.name, requestFile)
        // The folder is sent as a separate plain-text part alongside the file part.
        val folderBody = RequestBody.create(MediaType.parse("text/plain"), folder)
        apiClient.fileUpload(folderBody, body).enqueue(object : Callback<FileUploadBean> {
            override fun onFailure(call: Call<FileUploadBean>, t: Throwable) {
                dispatcher.dispatch(Action("upload_file_action_request_finish"))
                dispatcher.dispatch(Action("upload_file_action_request_error"))
            }

            override fun onResponse(call: Call<FileUploadBean>, response: Response<FileUploadBean>?) {
                dispatcher.dispatch(Action("upload_file_action_request_finish"))
                // Only "ok" is handled here. An "err" state, or any other state, sends just the
                // finish action and no message.
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(UploadFileAction("upload_file_action_request_success", response?.body()))
                    }
                }
            }

        })
    }

    /** 获取校管扫码列表  */
    fun getAdminScanDistributeBookInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_start"))
        apiClient.getAdminScanDistributeBookInfo(map).enqueue(object : Callback<AdminScanDistributeBookInfo> {
            override fun onFailure(call: Call<AdminScanDistributeBookInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanDistributeBookInfo>, response: Response<AdminScanDistributeBookInfo>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminScanDistributeBookAction("admin_scan_distribute_book_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_message", response?.body()?.info))
                    }

                }
            }

        })
    }

    fun getAdminScanDistributeBookToPersonalInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_start"))
        apiClient.getAdminScanDistributeBookToPersonalInfo(map).enqueue(object : Callback<AdminScanDistributeBookToPersonalInfo> {
            override fun onFailure(call: Call<AdminScanDistributeBookToPersonalInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanDistributeBookToPersonalInfo>, response: Response<AdminScanDistributeBookToPersonalInfo>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminScanDistributeBookToPersonalAction("admin_scan_distribute_book_to_personal_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_to_personal_action_request_message", response?.body()?.info))
                    }

                }
            }

        })
    }

    /** 获取扫码信息状态  */
    fun getBarcodeInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("barcode_info_action_request_start"))
        // The barcode lookup result is dispatched as UserInfoByCodeAction under the barcode_info_*
        // names.
        apiClient.getUserInfoFromBarcode(map).enqueue(object : Callback<BarcodeInfo> {
            override fun onFailure(call: Call<BarcodeInfo>, t: Throwable) {
                dispatcher.dispatch(Action("barcode_info_action_request_finish"))
                dispatcher.dispatch(Action("barcode_info_action_request_error"))
            }

            override fun onResponse(call: Call<BarcodeInfo>, response: Response<BarcodeInfo>?) {
                dispatcher.dispatch(Action("barcode_info_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(UserInfoByCodeAction("barcode_info_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("barcode_info_action_request_message", response?.body()?.info))
                    }
                }
            }

        })
    }

    fun adminScanDistributeBook(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_start"))
        // Shares start, finish, error and message names with getAdminScanDistributeBookInfo.
        // Success uses the scan_page name instead, so listeners can tell a completed distribution
        // from a loaded list.
        apiClient.adminScanDistributeBook(map).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        // An "ok" reply carries no data here, so the success action has no
                        // payload.
                        dispatcher.dispatch(Action("admin_scan_distribute_book_scan_page_action_request_success"))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_action_request_message", response?.body()?.info))
                    }
                }
            }

        })
    }

    fun getAdminScanDistributeBookToTeacherInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_start"))
        apiClient.getAdminScanDistributeBookToTeacherInfo(map).enqueue(object : Callback<AdminScanDistributeBookToTeacherInfo> {
            override fun onFailure(call: Call<AdminScanDistributeBookToTeacherInfo>, t: Throwable) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_finish"))
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_error"))
            }

            override fun onResponse(call: Call<AdminScanDistributeBookToTeacherInfo>, response: Response<AdminScanDistributeBookToTeacherInfo>?) {
                dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_finish"))
                when (response?.body()?.state) {
                    "ok" -> {
                        dispatcher.dispatch(AdminScanDistributeBookToTeacherAction("admin_scan_distribute_book_to_teacher_action_request_success", response?.body()))
                    }
                    "err" -> {
                        dispatcher.dispatch(Action("admin_scan_distribute_book_to_teacher_action_request_message", response?.body()?.info))
                    }
                }
            }

        })
    }

}
