/*
 * Shows a score summary for one of three kinds, "school", "class" or "family", using fragment
 * arguments set by the two factory methods in the companion object. onCreate reads the kind, the
 * content and the tabs. onCreateView then inflates the layout, attaches the list adapter and fills
 * the header and list through setViewData. For "school" and "class" a list of entries is passed,
 * and a picker lets the user switch entries; each switch reruns setViewData through the shared
 * info and rootView fields. Tapping the button opens a score table built from the tabs, and
 * tapping a list item opens a detail dialog.
 */
package com.calretro.main.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calretro.R
import com.calretro.app.response.IntegralLocalDetail
import com.calretro.app.response.IntegralLocalInfo
import com.calretro.app.response.IntegralLocalTab
import com.calretro.app.ui.BaseFragment
import com.calretro.main.adapter.IntegralAdapter
import com.calretro.main.adapter.IntegralDialogAdapter

import kotlinx.android.synthetic.main.fragment_integral_layout.view.*
import kotlinx.android.synthetic.main.integral_score_bound_dialog_layout.view.*
import kotlinx.android.synthetic.main.integral_score_log_dialog_layout.view.*

import java.util.ArrayList
import java.util.Locale

class IntegralFragment : BaseFragment(), View.OnClickListener {

    /**
     * Replaced in onCreate by the "type" argument, so it is null when no arguments were set, and
     * then no branch in onCreateView or setViewData matches.
     */
    private var type: String? = "family"
    private var info: IntegralLocalInfo? = null
    /**
     * Filled only for fragments made by getListInstance; setViewData and the picker use its size
     * and entries.
     */
    private var infos: List<IntegralLocalInfo>? = null
    private var tab: List<IntegralLocalTab>? = null
    /**
     * Kept so setViewData can redraw the header after a picker selection, long after onCreateView
     * has returned.
     */
    private var rootView: View? = null
    private var tabDialog: Dialog? = null
    private var scoreLogDialog: Dialog? = null

    /**
     * Built on first use because it needs the host activity, which onCreate and onCreateView can
     * reach; each item tap opens the detail dialog for that item.
     */
    private val adapter by lazy {
        IntegralAdapter(activity!!, object : IntegralAdapter.OnIntegralItemClickListener {
            override fun onItemClick(detail: IntegralLocalDetail) {
                showScoreLogDialog(detail)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // getInstance and getListInstance both store "content" under one key, so which of the next
        // two reads finds data depends on the factory that made the fragment.
        type = arguments?.getString("type")
        info = arguments?.getParcelable("content")
        infos = arguments?.getParcelableArrayList("content")
        tab = arguments?.getParcelableArrayList("tabs")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_integral_layout, container, false)
        view.integral_recycle_view.layoutManager = LinearLayoutManager(activity)
        view.integral_recycle_view.adapter = adapter
        rootView = view
        // Any other type value leaves the header and list empty, but the dialog button is still
        // wired below.
        when(type) {
            "school", "class" -> {
                // "school" and "class" start on the first list entry; an empty or null list
                // leaves the view unfilled.
                info = infos?.firstOrNull()
                setViewData(info)
            }
            "family" -> setViewData(info)
        }
        view.integral_show_dialog_button.setOnClickListener(this)
        return view
    }

    /**
     * Does nothing for null data. Otherwise it writes the total and needed score, sets up the
     * picker and ranking text for the current type, and replaces the list contents with this
     * entry's details.
     */
    private fun setViewData(data: IntegralLocalInfo?) {
        data?.apply {
            rootView?.integral_total_score_view?.text = this.title.sum
            rootView?.integral_need_score_view?.text = this.title.text
            when(type) {
                "school" -> {
                    // With zero or one entry there is nothing to pick, so the selector is hidden;
                    // otherwise it shows the current entry's name and opens the picker when
                    // tapped.
                    if (infos.isNullOrEmpty() || infos?.size == 1) {
                        rootView?.integral_select_view?.visibility = View.GONE
                    } else {
                        rootView?.integral_select_view?.text = this.name
                        rootView?.integral_select_view?.setOnClickListener(this@IntegralFragment)
                    }
                    // School and class views show only one ranking, in the sub view, so the main
                    // ranking view and its divider are hidden.
                    rootView?.integral_ranking_sub_view?.text = String.format(Locale.CHINA, "全区第 %s 名" ,  this.title.ranking)
                    rootView?.integral_ranking_view?.visibility = View.GONE
                    rootView?.integral_vertical_line?.visibility = View.GONE
                }
                "class" -> {
                    if (infos.isNullOrEmpty() || infos?.size == 1) {
                        rootView?.integral_select_view?.visibility = View.GONE
                    } else {
                        rootView?.integral_select_view?.text = this.name
                        rootView?.integral_select_view?.setOnClickListener(this@IntegralFragment)
                    }
                    rootView?.integral_ranking_sub_view?.text = String.format(Locale.CHINA, "全校第 %s 名" ,  this.title.ranking)
                    rootView?.integral_ranking_view?.visibility = View.GONE
                    rootView?.integral_vertical_line?.visibility = View.GONE
                }
                "family" -> {
                    rootView?.integral_select_view?.visibility = View.GONE
                    // A class ranking of "0" is treated as no class ranking: that view and its
                    // divider are hidden, and only the school ranking is shown.
                    if (this.title.rankingClass == "0") {
                        rootView?.integral_ranking_view?.visibility = View.GONE
                        rootView?.integral_vertical_line?.visibility = View.GONE
                    } else {
                        rootView?.integral_ranking_view?.text = String.format(Locale.CHINA, "全班第 %s 名" , this.title.rankingClass )
                    }
                    rootView?.integral_ranking_sub_view?.text = String.format(Locale.CHINA, "全校第 %s 名" , this.title.rankingSchool )
                }
            }
            adapter.setData(this.detail)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.integral_show_dialog_button -> showTableDialog()
            R.id.integral_select_view -> {
                // Builds the picker labels from every entry's name in list order, so the index
                // passed back as which maps straight onto infos.
                val infosName = Array<CharSequence>(infos!!.size) { infos!![it].name }
                val dialog = AlertDialog.Builder(activity!!).setTitle("请选择")
                        .setItems(infosName) { di, which ->
                            if (!activity!!.isFinishing) {
                                di.dismiss()
                            }
                            // Replacing info and calling setViewData redraws the header and swaps
                            // the list details. For example, choosing the second of three names
                            // shows infos[1].
                            info = infos!![which]
                            setViewData(info)
                        }
                        .create()
                // Dialogs are shown or dismissed only while the activity is not finishing.
                if (!activity!!.isFinishing) {
                    dialog.show()
                }
            }
        }
    }

    /**
     * Does nothing when no tabs were passed. Inside apply, this is the tab list, and it becomes
     * the data of the dialog's own adapter.
     */
    private fun showTableDialog() {
        tab?.apply {
            val view = LayoutInflater.from(activity!!).inflate(R.layout.integral_score_bound_dialog_layout, null)
            when(type){
                "school" -> view.integral_dialog_title_view.text = "“书香学校”分值对应表"
                "class" -> view.integral_dialog_title_view.text = "“书香班级”分值对应表"
                "family" -> view.integral_dialog_title_view.text = "“书香家庭”分值对应表"
            }
            view.integral_dialog_recycle_view.layoutManager = LinearLayoutManager(activity)
            view.integral_dialog_recycle_view.adapter = IntegralDialogAdapter(activity!!, this)
            view.integral_dialog_close_view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    if (!activity!!.isFinishing) {
                        // Reads the field when the button is clicked, so it dismisses the most
                        // recently created table dialog.
                        tabDialog!!.dismiss()
                    }
                }
            })
            // A new dialog is built on every call, and the field is reassigned before the close
            // listener can run.
            tabDialog = Dialog(activity!!, R.style.Custom_Progress)
            tabDialog!!.setContentView(view)
            if (!activity!!.isFinishing) {
                tabDialog!!.show()
            }
        }
    }

    /**
     * Called from the adapter's item click; shows the title, standard and basis of the tapped
     * detail in a new dialog held in scoreLogDialog.
     */
    fun showScoreLogDialog(detail: IntegralLocalDetail) {
        val view = LayoutInflater.from(activity!!).inflate(R.layout.integral_score_log_dialog_layout, null)
        view.integral_score_log_dialog_title.text = detail.title
        view.integral_score_log_dialog_standard.text = String.format(Locale.CHINA, "评比标准：%s", detail.standard)
        view.integral_score_log_dialog_basis.text = String.format(Locale.CHINA, "评比依据：%s", detail.basis)
        view.integral_score_log_dialog_close.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                if (!activity!!.isFinishing){
                    scoreLogDialog!!.dismiss()
                }
            }

        })
        scoreLogDialog = Dialog(activity!!, R.style.Custom_Progress)
        scoreLogDialog!!.setContentView(view)
        if (!activity!!.isFinishing) {
            scoreLogDialog!!.show()
        }
    }

    companion object {

        /**
         * For the single-entry "family" view: content is stored as one parcelable, and the tabs
         * feed the score table dialog.
         */
        fun getInstance(type: String, content: IntegralLocalInfo?, tabs: ArrayList<IntegralLocalTab> ) : IntegralFragment {
            val fragment = IntegralFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putParcelable("content", content)
            bundle.putParcelableArrayList("tabs", tabs)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * For the "school" and "class" views: content is a list whose first entry is shown first,
         * and the picker lets the user switch to the others.
         */
        fun getListInstance(type: String, content: ArrayList<IntegralLocalInfo>?, tabs: ArrayList<IntegralLocalTab> ) : IntegralFragment {
            val fragment = IntegralFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putParcelableArrayList("content", content)
            bundle.putParcelableArrayList("tabs", tabs)
            fragment.arguments = bundle
            return fragment
        }

    }

}
