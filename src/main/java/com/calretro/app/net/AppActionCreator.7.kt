package com.calretro.app.net

import com.calretro.app.flux.Action
import com.calretro.app.flux.Dispatcher
import com.calretro.app.response.BaseResponse
import com.calretro.app.response.BookTeacherRecommendInfo
import com.calretro.app.response.BorrowLogInfo
import com.calretro.app.response.ClassManagerAboutRegisterInfo
import com.calretro.app.response.ClassManagerAboutStudentInfo
import com.calretro.app.response.EducationDetailInfo
import com.calretro.app.response.EducationInfo
import com.calretro.app.response.QuestionInfo
import com.calretro.app.response.ReadClassRankInfo
import com.calretro.app.response.ReadSchoolRankInfo
import com.calretro.app.response.TeacherBrokenLogInfo
import com.calretro.app.response.TeacherRecommendInfo
import com.calretro.console.action.TeacherBrokenLogAction
import com.calretro.console.action.TeacherClassManagerAboutRegisterAction
import com.calretro.console.action.TeacherClassManagerAboutStudentAction
import com.calretro.console.action.TeacherRecommendBookAction
import com.calretro.main.action.BookTeacherRecommendAction
import com.calretro.main.action.EducationAction
import com.calretro.main.action.EducationDetailAction
import com.calretro.main.action.ReadClassRankAction
import com.calretro.main.action.ReadSchoolRankAction
import com.calretro.my.action.BorrowLogAction
import com.calretro.my.action.QuestionAction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Sends API requests and dispatches start, finish, error, message and success actions
// depending on the "ok" or "err" state the server returns.
class AppActionCreator {
    /**
     * Both come from shared instances, so every AppActionCreator sends through the same client and
     * posts to the same dispatcher.
     */
    private val apiClient: ApiService = ApiClient.instance
    private val dispatcher: Dispatcher = Dispatcher.instance
    /**
     * Dispatches start, then sends the request with map unchanged. On completion it dispatches
     * finish, then success with the parsed QuestionInfo or a message with the server's info text.
     */
    fun getQuestion(map: Map<String, String>) {
        dispatcher.dispatch(Action("question_action_request_start"))
        apiClient.getQuestion(map).enqueue(object :Callback<QuestionInfo>{
            override fun onFailure(call: Call<QuestionInfo>?, t: Throwable?) {
                // Finish comes before error, as it does on responses. The throwable is not passed
                // on, so the error action carries no detail about the failure.
                dispatcher.dispatch(Action("question_action_request_finish"))
                dispatcher.dispatch(Action("question_action_request_error"))
            }

            override fun onResponse(call: Call<QuestionInfo>?, response: Response<QuestionInfo>?) {
                // Finish is dispatched before the outcome on every response, so listeners clear
                // loading state before they handle success or a message.
                dispatcher.dispatch(Action("question_action_request_finish"))
                val result = response?.body()
                // Retrofit gives a null body for non-2xx responses, so state is null and neither
                // branch runs; listeners then get only the finish action, with no error or
                // message. Any state other than "ok" or "err" ends the same way. Inside either
                // branch, result cannot be null because its state matched a string.
                when(result?.state){
                    "ok" -> dispatcher.dispatch(QuestionAction("question_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("question_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Follows the same start, finish, then success or message sequence, under the borrow_log
     * action names.
     */
    fun getBorrowLog(map: Map<String, String>) {
        dispatcher.dispatch(Action("borrow_log_action_request_start"))
        apiClient.getBorrowLog(map).enqueue(object :Callback<BorrowLogInfo>{
            override fun onFailure(call: Call<BorrowLogInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("borrow_log_action_request_finish"))
                dispatcher.dispatch(Action("borrow_log_action_request_error"))
            }

            override fun onResponse(call: Call<BorrowLogInfo>?, response: Response<BorrowLogInfo>?) {
                dispatcher.dispatch(Action("borrow_log_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(BorrowLogAction("borrow_log_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("borrow_log_action_request_message", result!!.info))
                }
            }

        })

    }

    /**
     * Like the others, but an "err" may add a verify action after the message.
     */
    fun getReadSchoolRankInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("read_school_rank_action_request_start"))
        apiClient.getReadSchoolRankInfo(map).enqueue(object :Callback<ReadSchoolRankInfo>{
            override fun onFailure(call: Call<ReadSchoolRankInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("read_school_rank_action_request_finish"))
                dispatcher.dispatch(Action("read_school_rank_action_request_error"))
            }
            override fun onResponse(call: Call<ReadSchoolRankInfo>?, response: Response<ReadSchoolRankInfo>?) {
                dispatcher.dispatch(Action("read_school_rank_action_request_finish"))
                val result = response?.body()
                // A null result or an unrecognised state dispatches nothing after finish, as in
                // the other handlers.
                when(result?.state){
                    "ok" -> dispatcher.dispatch(ReadSchoolRankAction("read_school_rank_action_request_success", result!!))
                    "err" ->{
                        dispatcher.dispatch(Action("read_school_rank_action_request_message", result!!.info))
                        // An "err" whose action field equals "B" dispatches the verify action as
                        // well, always after the message action, so the message listener runs
                        // first.
                        if(result.action == "B")dispatcher.dispatch(Action("read_school_rank_action_request_verify"))
                    }
                }
            }

        })
    }

    /**
     * Dispatches the education list outcome with the same start and finish sequence as the other
     * requests.
     */
    fun getEducationList(map: Map<String, String>) {
        dispatcher.dispatch(Action("education_action_request_start"))
        apiClient.getEducationList(map).enqueue(object :Callback<EducationInfo>{
            override fun onFailure(call: Call<EducationInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("education_action_request_finish"))
                dispatcher.dispatch(Action("education_action_request_error"))
            }

            override fun onResponse(call: Call<EducationInfo>?, response: Response<EducationInfo>?) {
                dispatcher.dispatch(Action("education_action_request_finish"))
                val result = response?.body()
                // A null body gives a null state here too, so only finish reaches listeners.
                when(result?.state){
                    "ok" -> dispatcher.dispatch(EducationAction("education_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("education_action_request_message", result!!.info))
                }
            }
        })
    }

    /**
     * Same sequence, under education_detail action names, which are distinct from the education
     * list names.
     */
    fun getEducationDetail(map: Map<String, String>) {
        dispatcher.dispatch(Action("education_detail_action_request_start"))
        apiClient.getEducationDetail(map).enqueue(object : Callback<EducationDetailInfo>{
            override fun onFailure(call: Call<EducationDetailInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("education_detail_action_request_finish"))
                dispatcher.dispatch(Action("education_detail_action_request_error"))
            }

            override fun onResponse(call: Call<EducationDetailInfo>?, response: Response<EducationDetailInfo>?) {
                dispatcher.dispatch(Action("education_detail_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(EducationDetailAction("education_detail_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("education_detail_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Class rank uses its own read_class_rank names, so listeners for school rank are not
     * triggered. Unlike school rank, it never dispatches a verify action.
     */
    fun getReadClassRankInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("read_class_rank_action_request_start"))
        apiClient.getReadClassRankInfo(map).enqueue(object :Callback<ReadClassRankInfo>{
            override fun onFailure(call: Call<ReadClassRankInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("read_class_rank_action_request_finish"))
                dispatcher.dispatch(Action("read_class_rank_action_request_error"))
            }

            override fun onResponse(call: Call<ReadClassRankInfo>?, response: Response<ReadClassRankInfo>?) {
                dispatcher.dispatch(Action("read_class_rank_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(ReadClassRankAction("read_class_rank_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("read_class_rank_action_request_message", result!!.info))
                }
            }

        })
    }

    /**
     * Same start, finish, then success or message sequence for the teacher broken log.
     */
    fun getTeacherBrokenLogInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_broken_log_action_request_start"))
        apiClient.getTeacherBrokenLog(map).enqueue(object :Callback<TeacherBrokenLogInfo>{
            override fun onFailure(call: Call<TeacherBrokenLogInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("teacher_broken_log_action_request_finish"))
                dispatcher.dispatch(Action("teacher_broken_log_action_request_error"))
            }

            override fun onResponse(call: Call<TeacherBrokenLogInfo>?, response: Response<TeacherBrokenLogInfo>?) {
                dispatcher.dispatch(Action("teacher_broken_log_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherBrokenLogAction("teacher_broken_log_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_broken_log_action_request_message", result!!.info))
                }
            }

        })
    }

    fun getTeacherClassManagerAboutStudentInfo(map: Map<String, String>) {
        // No start action is dispatched for this request, but finish still is, so listeners for
        // these names cannot count on a start before every finish.
        apiClient.getClassManagerAboutStudentInfo(map).enqueue(object :Callback<ClassManagerAboutStudentInfo>{
            override fun onFailure(call: Call<ClassManagerAboutStudentInfo>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_error"))
            }

            override fun onResponse(call: Call<ClassManagerAboutStudentInfo>?,
                response: Response<ClassManagerAboutStudentInfo>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherClassManagerAboutStudentAction("teacher_class_manager_about_student_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_message", result!!.info))
                }
            }

        })
    }

    fun teacherClassManagerAboutStudentDelete(map: Map<String, String>) {
        // Start, finish, error and message use the same names as the student fetch and the add
        // request. A listener on those names reacts to all three, and only the success name shows
        // that a delete finished.
        dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_start"))
        apiClient.classManagerAboutStudentDelete(map).enqueue(object :Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?,
                response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                val result = response?.body()
                // The delete success action carries no payload, unlike the student fetch success,
                // which carries the parsed response.
                when(result?.state){
                    "ok" -> dispatcher.dispatch(Action("teacher_class_manager_delete_about_student_action_request_success"))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_message", result!!.info))
                }
            }
        })
    }

    fun teacherClassManagerAboutStudentAdd(map: Map<String, String>) {
        // Shares start, finish, error and message names with the delete and the student fetch.
        // Only the success name is specific to add.
        dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_start"))
        apiClient.classManagerAboutStudentAdd(map).enqueue(object :Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_error"))
            }

            override fun onResponse(call: Call<BaseResponse>?,
                response: Response<BaseResponse>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(Action("teacher_class_manager_add_about_student_action_request_success"))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_student_action_request_message", result!!.info))
                }
            }
        })
    }

    /**
     * Same sequence, under teacher_class_manager_about_register names. These are separate from the
     * about_student names shared by the fetch, add and delete requests.
     */
    fun getTeacherClassManagerAboutRegisterInfo(map: Map<String, String>) {
        dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_start"))
        apiClient.getClassManagerAboutRegisterInfo(map).enqueue(object : Callback<ClassManagerAboutRegisterInfo>{
            override fun onFailure(call: retrofit2.Call<ClassManagerAboutRegisterInfo>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_finish"))
                dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_error"))
            }

            override fun onResponse(call: Call<ClassManagerAboutRegisterInfo>?,
                response: Response<ClassManagerAboutRegisterInfo>?) {
                dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherClassManagerAboutRegisterAction("teacher_class_manager_about_register_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_class_manager_about_register_action_request_message", result!!.info))
                }
            }

        })
    }

    fun getBookTeacherRecommendInfo(map: Map<String, String>) {
        // The teacher_recommend prefix is kept apart from teacher_recommend_book, used further
        // down, so listeners of the two requests don't get each other's actions.
        dispatcher.dispatch(Action("teacher_recommend_action_request_start"))
        apiClient.getBookTeacherRecommendInfo(map).enqueue(object :Callback<BookTeacherRecommendInfo>{
            override fun onFailure(call: Call<BookTeacherRecommendInfo>?, t: Throwable?) {
                dispatcher.dispatch(Action("teacher_recommend_action_request_finish"))
                dispatcher.dispatch(Action("teacher_recommend_action_request_error"))
            }

            override fun onResponse(call: Call<BookTeacherRecommendInfo>?,
                response: Response<BookTeacherRecommendInfo>?) {
                dispatcher.dispatch(Action("teacher_recommend_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(BookTeacherRecommendAction("teacher_recommend_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_recommend_action_request_message", result!!.info))
                }
            }

        })
    }

    fun getTeacherRecommendBookInfo(map: Map<String, String>) {
        // Like the student fetch, this request dispatches no start action; listeners get only
        // finish and the outcome.
        apiClient.getTeacherRecommendBookPageInfo(map).enqueue(object :Callback<TeacherRecommendInfo>{
            override fun onFailure(call: Call<TeacherRecommendInfo>?,
                t: Throwable?) {
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_error"))
            }

            override fun onResponse(call: Call<TeacherRecommendInfo>?,
                response: Response<TeacherRecommendInfo>?) {
                dispatcher.dispatch(Action("teacher_recommend_book_action_request_finish"))
                val result = response?.body()
                when(result?.state){
                    "ok" -> dispatcher.dispatch(TeacherRecommendBookAction("teacher_recommend_book_action_request_success", result!!))
                    "err" -> dispatcher.dispatch(Action("teacher_recommend_book_action_request_message", result!!.info))
                }
            }

        })
    }

}
