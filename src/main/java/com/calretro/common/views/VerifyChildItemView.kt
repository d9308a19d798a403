/*
 * Builds one child's entry card in a form, inflating its layout and wiring each selector so that
 * school choices are made strictly in order: province, city, county, school, grade, class. Each
 * selector click checks that the previous level is set, then hands the comma-joined path chosen so
 * far to the listener, which is expected to call back into the matching setter. Each setter stores
 * its value and clears every level below it, so an earlier pick can never sit under a changed
 * parent. A radio group switches between that school path and a sixteen-item grade dialog, and
 * getChildViewData reads whichever path is active.
 */
package com.calretro.common.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.calretro.R
import com.calretro.app.response.VerifyChildBody
import com.calretro.extensions.ToastUtil
import java.util.Locale

/**
 * 绑定孩子信息界面单个孩子信息选项卡布局
 */
class VerifyChildItemView(context: Context?, listener: OnVerifyChildItemDeleteListener) : LinearLayout(context) {

    /**
     * Chosen location and school path, each blank until picked; the setters keep it consistent by
     * clearing all later levels whenever an earlier one changes.
     */
    private var province: String = ""
    private var city: String = ""
    private var county: String = ""
    private var school: String = ""
    private var grade: String = ""
    private var gradeClass: String = ""

    /**
     * gradeSelector holds the one-based position picked in the grade dialog, used when the school
     * is not listed; gradeClassId is the id given to setClass. getChildViewData blanks whichever
     * of the two does not match the active radio choice.
     */
    private var gradeSelector: String = ""
    private var gradeClassId: String = ""

    init {
        initView(context, listener)
    }

    /**
     * Inflates into this view itself, then sets defaults and attaches the handlers; each callback
     * passes this instance so the listener knows which card fired.
     */
    private fun initView(context: Context?, listener: OnVerifyChildItemDeleteListener) {
        LayoutInflater.from(context).inflate(R.layout.verify_child_item_view_layout, this)
        // Boy is checked by default, so the gender group always has a checked button when data is
        // read.
        this.findViewById<RadioGroup>(R.id.verify_child_item_child_radio_group)
                .check(R.id.verify_child_item_gender_boy)

        val ss = arrayOf(
                "幼儿园  托班", "幼儿园  小班", "幼儿园  中班", "幼儿园  大班",
                "小学  一年级", "小学  二年级", "小学  三年级", "小学  四年级", "小学  五年级", "小学  六年级",
                "初中  七年级", "初中  八年级", "初中  九年级",
                "高中  一年级", "高中  二年级", "高中  三年级")
        // Dialog path for an unlisted school: picking position which shows that label and stores
        // which + 1 as text, so the first label gives "1" and the sixteenth gives "16".
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_view).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                AlertDialog.Builder(context).setTitle("选择孩子年级")
                        .setItems(ss, DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            this@VerifyChildItemView.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_view).setSelect(ss[which])
                            this@VerifyChildItemView.gradeSelector = (which + 1).toString()
                        }).create().show()
            }
        })

        // Registered before the check call below so the default selection runs through it: the
        // not-listed option hides the school block and shows the dialog grade view, and any other
        // option does the reverse.
        this.findViewById<RadioGroup>(R.id.verify_child_item_school_info_radio_group)
                .setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
                    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                        if (checkedId == R.id.verify_child_item_school_info_add_no) {
                            this@VerifyChildItemView.findViewById<LinearLayout>(R.id.verify_child_item_child_school_info_layout)
                                    .visibility = View.GONE
                            this@VerifyChildItemView.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_view)
                                    .visibility = View.VISIBLE
                        } else {
                            this@VerifyChildItemView.findViewById<LinearLayout>(R.id.verify_child_item_child_school_info_layout)
                                    .visibility = View.VISIBLE
                            this@VerifyChildItemView.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_view)
                                    .visibility = View.GONE
                        }
                    }
                })
        // Defaults to the not-listed path; since the listener is already attached, this hides the
        // school block from the start.
        this.findViewById<RadioGroup>(R.id.verify_child_item_school_info_radio_group)
                .check(R.id.verify_child_item_school_info_add_no)

        // Removal is left entirely to the listener; the card does nothing to itself here.
        this.findViewById<ImageView>(R.id.verify_child_item_delete_view).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                listener.onDeleteClick(this@VerifyChildItemView)
            }
        })

        // Province has no prerequisite, so it is the only selector that calls the listener without
        // a path.
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_province_selector).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                listener.onProvinceClick(this@VerifyChildItemView)
            }
        })

        // Each later selector follows one pattern: if its parent level is blank it shows a toast
        // and stops, otherwise it passes the comma-joined path of all earlier levels.
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_city_selector).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (this@VerifyChildItemView.province.isEmpty()) {
                    ToastUtil.toast("请先选择省份信息")
                    return
                }
                listener.onCityClick(this@VerifyChildItemView, this@VerifyChildItemView.province)
            }
        })

        // Example: province "P" and city "C" send "P,C".
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_county_selector).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (this@VerifyChildItemView.city.isEmpty()) {
                    ToastUtil.toast("请先选择市信息")
                    return
                }
                listener.onCountyClick(this@VerifyChildItemView,
                        "${this@VerifyChildItemView.province},${this@VerifyChildItemView.city}")
            }
        })

        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_school_selector).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (this@VerifyChildItemView.county.isEmpty()) {
                    ToastUtil.toast("请先选择区/县信息")
                    return
                }
                listener.onSchoolClick(this@VerifyChildItemView,
                        "${this@VerifyChildItemView.province},${this@VerifyChildItemView.city}," +
                                "${this@VerifyChildItemView.county}")
            }
        })

        // This grade selector lives in the school block and is separate from the dialog grade
        // view; its path has four parts.
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_selector).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (this@VerifyChildItemView.school.isEmpty()) {
                    ToastUtil.toast("请先选择学校信息")
                    return
                }
                listener.onGradeClick(this@VerifyChildItemView,
                        "${this@VerifyChildItemView.province},${this@VerifyChildItemView.city}," +
                                "${this@VerifyChildItemView.county},${this@VerifyChildItemView.school}")
            }
        })

        // Sends all five levels, for example "P,C,D,S,G".
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_class_selector).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (this@VerifyChildItemView.grade.isEmpty()) {
                    ToastUtil.toast("请先选择年级信息")
                    return
                }
                listener.onClassClick(this@VerifyChildItemView,
                        "${this@VerifyChildItemView.province},${this@VerifyChildItemView.city}," +
                                "${this@VerifyChildItemView.county},${this@VerifyChildItemView.school}," +
                                "${this@VerifyChildItemView.grade}")
            }
        })
    }

    /**
     * Called back after a province is picked; clears city, county, school, grade and class in both
     * fields and labels, so every later level must be chosen again.
     */
    fun setProvince(provinceString: String) {
        this.province = provinceString
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_province_selector).setSelect(this.province)

        this.city = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_city_selector).setSelect("")

        this.county = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_county_selector).setSelect("")

        this.school = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_school_selector).setSelect("")

        this.grade = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_selector).setSelect("")

        this.gradeClass = ""
        this.gradeClassId = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_class_selector).setSelect("")
    }

    /**
     * Same as setProvince one level down: keeps province and clears county onward.
     */
    fun setCity(cityString: String) {
        this.city = cityString
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_city_selector).setSelect(this.city)

        this.county = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_county_selector).setSelect("")

        this.school = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_school_selector).setSelect("")

        this.grade = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_selector).setSelect("")

        this.gradeClass = ""
        this.gradeClassId = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_class_selector).setSelect("")
    }

    /**
     * Keeps province and city; clears school, grade and class.
     */
    fun setCounty(countyString: String) {
        this.county = countyString
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_county_selector).setSelect(this.county)

        this.school = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_school_selector).setSelect("")

        this.grade = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_selector).setSelect("")

        this.gradeClass = ""
        this.gradeClassId = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_class_selector).setSelect("")
    }

    fun setSchool(schoolString: String) {
        this.school = schoolString
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_school_selector).setSelect(this.school)

        this.grade = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_selector).setSelect("")

        this.gradeClass = ""
        this.gradeClassId = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_class_selector).setSelect("")
    }

    /**
     * Clearing gradeClassId here means getChildViewData sees no class until setClass runs again.
     */
    fun setGrade(gradeString: String) {
        this.grade = gradeString
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_grade_selector).setSelect(this.grade)

        this.gradeClass = ""
        this.gradeClassId = ""
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_class_selector).setSelect("")
    }

    /**
     * Last level, so nothing below is cleared; the id, not the label, is what getChildViewData
     * sends.
     */
    fun setClass(classString: String, classId: String) {
        this.gradeClass = classString
        this.gradeClassId = classId
        this.findViewById<VerifySelectView>(R.id.verify_child_item_child_class_selector).setSelect(this.gradeClass)
    }

    /**
     * index is shown as given, so the caller decides where numbering starts.
     */
    fun setChildViewIndex(index: Int) {
        this.findViewById<TextView>(R.id.verify_child_item_title_view).text =
                String.format(Locale.CHINA, "请填写第%d个孩子信息", index)
    }

    /**
     * Returns null only when the card is blank on the active path, letting callers skip untouched
     * cards; otherwise it returns a body even if some parts are missing. As a side effect it
     * clears the inactive path's value.
     */
    fun getChildViewData(): VerifyChildBody? {
        val childName = this@VerifyChildItemView.findViewById<VerifyInputView>(R.id.verify_child_item_input_child_name_view).getInput()

        val radioGroup = this.findViewById<RadioGroup>(R.id.verify_child_item_school_info_radio_group)
        if (radioGroup.checkedRadioButtonId == R.id.verify_child_item_school_info_add_no) {
            // 学校中没有，选择年级信息
            this.gradeClassId = ""
            // Gender is filled only when both name and grade exist, with the boy value if boy is
            // checked. Example: a name but no grade gives a body with empty gender and empty
            // grade.
            val gender: String = when {
                childName.isNotEmpty() && this.gradeSelector.isNotEmpty() -> when {
                    this@VerifyChildItemView.findViewById<RadioGroup>(R.id.verify_child_item_child_radio_group).
                                checkedRadioButtonId == R.id.verify_child_item_gender_boy ->  "男"
                    else ->  "女"
                }
                else -> ""
            }
            // Gender is empty whenever the name is, so this reduces to name and grade both being
            // blank.
            return if (childName.isEmpty() && gender.isEmpty() && this.gradeSelector.isEmpty()) {
                null
            } else     {
                VerifyChildBody(this.gradeSelector, childName, gender, this.gradeClassId)
            }
        } else {
            // 学校中有，选择班级信息
            this.gradeSelector = ""
            // Same rule on the listed-school path, using the class id in place of the grade
            // position; gradeSelector was just blanked, so the body carries only the class id.
            val gender: String = when {
                childName.isNotEmpty() && this.gradeClassId.isNotEmpty() -> when {
                    this@VerifyChildItemView.findViewById<RadioGroup>(R.id.verify_child_item_child_radio_group).
                            checkedRadioButtonId == R.id.verify_child_item_gender_boy -> "男"
                    else -> "女"
                }
                else -> ""
            }
            return if (childName.isEmpty() && gender.isEmpty() && this.gradeClassId.isEmpty()) {
                null
            } else {
                VerifyChildBody(this.gradeSelector, childName, gender, this.gradeClassId)
            }
        }
    }

    /**
     * 孩子信息选项卡点击动作回调接口
     */
    interface OnVerifyChildItemDeleteListener {
        fun onDeleteClick(view: VerifyChildItemView)
        fun onProvinceClick(view: VerifyChildItemView)
        fun onCityClick(view: VerifyChildItemView, requestValue: String)
        fun onCountyClick(view: VerifyChildItemView, requestValue: String)
        fun onSchoolClick(view: VerifyChildItemView, requestValue: String)
        fun onGradeClick(view: VerifyChildItemView, requestValue: String)
        fun onClassClick(view: VerifyChildItemView, requestValue: String)
    }
}
