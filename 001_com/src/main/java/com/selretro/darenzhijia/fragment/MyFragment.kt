/*
 * Shows the signed-in user's profile page. On setup and on every resume it asks HomeModel for the
 * user index, then fills in the avatar, name, balances and counters. It also re-binds the click
 * handlers that pass the fetched values on to other screens. Buttons that need no server data are
 * bound once in bindEvent, while those that need the response are bound inside the success
 * callback, so they always act on the latest reply. The three dialogs are built on first use and
 * then reused, and one button broadcasts an EventBus event instead of opening a screen.
 */
package com.selretro.darenzhijia.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.activity.BlueVActivity
import com.selretro.darenzhijia.activity.CollectActivity
import com.selretro.darenzhijia.activity.CollectionActivity
import com.selretro.darenzhijia.activity.FindGroupChatActivity
import com.selretro.darenzhijia.activity.InitiateGroupActivity
import com.selretro.darenzhijia.activity.InviteFriendActivity
import com.selretro.darenzhijia.activity.MyTeamActivity
import com.selretro.darenzhijia.activity.MyWalletActivity
import com.selretro.darenzhijia.activity.PhoneAlbumActivity
import com.selretro.darenzhijia.activity.RechargeActivity
import com.selretro.darenzhijia.activity.SeachActivity
import com.selretro.darenzhijia.activity.SettingActivity
import com.selretro.darenzhijia.activity.TalentDouActivity
import com.selretro.darenzhijia.activity.TokenActivity
import com.selretro.darenzhijia.activity.UserInfoActivity
import com.selretro.darenzhijia.activity.VentureCapitalActivity
import com.selretro.darenzhijia.activity.WithdrawActivity
import com.selretro.darenzhijia.base.BaseAppFragment
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.AddDialog
import com.selretro.darenzhijia.dialog.BuleVDialog
import com.selretro.darenzhijia.dialog.QrCodeDialog
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import org.greenrobot.eventbus.EventBus

class MyFragment : BaseAppFragment() {

    /**
     * Model that runs the user-index request; getUserIndex hands it a callback for each fetch.
     */
    val mHomeModel = HomeModel()

    /**
     * The dialog fields start null and are created on first show, so later clicks reuse the same
     * instance instead of building a new dialog.
     */
    private var mAddDialog: AddDialog? = null
    private var mQrCodeDialog: QrCodeDialog? = null
    private var mBuleVDialog: BuleVDialog? = null

    /**
     * Supplies the layout resource id to BaseAppFragment.
     */
    override fun initView(): Int {

        return R.layout.fragment_my
    }

    /**
     * First fetch of the profile data when the base class sets up the fragment.
     */
    override fun initData() {

        getUserIndex()

    }

    /**
     * Fetches again on each resume, so values changed in screens opened from here, such as the
     * wallet or settings, show up on return.
     */
    override fun onResume() {
        super.onResume()

        getUserIndex()
    }

    /**
     * Binds the controls whose actions do not depend on the fetched profile; each opens a fixed
     * screen with no extras.
     */
    override fun bindEvent() {

        view!!.findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            showAddDialog()
        }
        view!!.findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            openActivity(RechargeActivity::class.java)
        }
        view!!.findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
            openActivity(WithdrawActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.llQrCodePay).setOnClickListener {
            openActivity(CollectionActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.llVentureCapital).setOnClickListener {
            openActivity(VentureCapitalActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.llTalentDou).setOnClickListener {
            openActivity(TalentDouActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.llMyTeam).setOnClickListener {
            openActivity(MyTeamActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.tvFindGroupChat).setOnClickListener {
            openActivity(FindGroupChatActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.llPhotoAlbum).setOnClickListener {
            openActivity(PhoneAlbumActivity::class.java)
        }

        view!!.findViewById<LinearLayout>(R.id.llCollect).setOnClickListener {
            openActivity(CollectActivity::class.java)
        }
        view!!.findViewById<ImageView>(R.id.ivSeach).setOnClickListener {
            openActivity(SeachActivity::class.java)
        }
        // Posts an EventBean with code 90001 and an empty payload on the default bus; whichever
        // subscriber handles that code decides what happens.
        view!!.findViewById<TextView>(R.id.tvCy).setOnClickListener {
            EventBus.getDefault().post(EventBean(90001, ""))
        }

    }

    /**
     * The whole MyInfoBean is handed to the dialog; the onPayType callback is empty, so a choice
     * made there has no effect in this fragment.
     */
    fun showPayDialog(data: MyInfoBean) {
        if (mQrCodeDialog == null) {
            mQrCodeDialog = QrCodeDialog(mContext)
        }
        mQrCodeDialog?.showView(data,object :QrCodeDialog.DialogEvent{
            override fun onPayType(type: String,price:String) {

            }
        })
    }

    /**
     * Confirming in the dialog (onStart) opens BlueVActivity.
     */
    fun showBuleVDialog() {
        if (mBuleVDialog == null) {
            mBuleVDialog = BuleVDialog(mContext)
        }
        mBuleVDialog?.showView(object : BuleVDialog.DialogEvent {
            override fun onStart() {
                openActivity(BlueVActivity::class.java)
            }

        })
    }

    /**
     * Each call issues a new request; the success handler rewrites every field and replaces every
     * data-dependent listener, so the last reply to arrive wins.
     */
    fun getUserIndex() {
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean>>() {
            override fun onSuccess(result: BaseResponse<MyInfoBean>) {
                // A reply that arrives after the fragment's view is gone is dropped.
                if (view == null) return
                // The avatar is circle-cropped without a fade, and a failed or missing URL falls
                // back to the my_head_img drawable.
                Glide.with(mContext!!).load(result.data?.data?.avatar).apply(
                    RequestOptions().circleCrop()
                        .error(R.mipmap.my_head_img)
                        .dontAnimate()
                )
                    .into(view!!.findViewById<ImageView>(R.id.ivAvatar))
                // Every text field falls back when the response or the field is null: the nickname
                // to a placeholder, money and score to "0.00", and bean, exchange and sign_day to
                // "0".
                view!!.findViewById<TextView>(R.id.tvUserName).text =
                    result.data?.data?.nickname ?: "用户昵称"
                // The prefix is always shown; a null id leaves it followed by an empty string.
                view!!.findViewById<TextView>(R.id.tvDrh).text =
                    "达人号：${result.data?.data?.id ?: ""}"
                view!!.findViewById<TextView>(R.id.tvMoney).text =
                    result.data?.data?.money ?: "0.00"
                view!!.findViewById<TextView>(R.id.tvScore).text =
                    result.data?.data?.score ?: "0.00"
                view!!.findViewById<TextView>(R.id.tvBean).text =
                    result.data?.data?.bean ?: "0"
                view!!.findViewById<TextView>(R.id.tvExchange).text =
                    result.data?.data?.exchange ?: "0"
                view!!.findViewById<TextView>(R.id.tvSignDay).text =
                    result.data?.data?.sign_day ?: "0"

                // These listeners capture this result, so the values they send are those of the
                // reply that set them, not of any later fetch that has not yet re-bound them.
                view!!.findViewById<LinearLayout>(R.id.llSetting)
                    .setOnClickListener {
                        val mBundle = Bundle()
                        mBundle.putString("is_real", result.data?.data?.is_real)
                        mBundle.putString("username", result.data?.data?.username)
                        mBundle.putString("identity", result.data?.data?.identity)
                        openActivity(SettingActivity::class.java, mBundle)
                    }

                view!!.findViewById<LinearLayout>(R.id.llToken)
                    .setOnClickListener {
                        val mBundle = Bundle()
                        mBundle.putString("is_real", result.data?.data?.is_real)
                        mBundle.putString("username", result.data?.data?.username)
                        mBundle.putString("identity", result.data?.data?.identity)
                        // TokenActivity gets the same three account fields as settings, plus
                        // exchange under "num", defaulting to "0".
                        mBundle.putString("num", result.data?.data?.exchange ?: "0")
                        openActivity(TokenActivity::class.java, mBundle)
                    }
                view!!.findViewById<LinearLayout>(R.id.tvInviteFriend)
                    .setOnClickListener {
                        val bundle = Bundle()
                        // The whole response bean is sent as a Serializable extra.
                        bundle.putSerializable("data", result.data as MyInfoBean)
                        openActivity(InviteFriendActivity::class.java, bundle)
                    }
                view!!.findViewById<ImageView>(R.id.ivQrcode)
                    .setOnClickListener {
                        // The QR dialog opens only when the response carries data; otherwise the
                        // click does nothing.
                        result.data?.let { data -> showPayDialog(data) }
                    }
                // The avatar, the name and the edit link all open UserInfoActivity with the same
                // serialized bean.
                view!!.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("data", result.data)
                    openActivity(UserInfoActivity::class.java, bundle)
                }
                view!!.findViewById<TextView>(R.id.tvUserName).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("data", result.data)
                    openActivity(UserInfoActivity::class.java, bundle)
                }
                view!!.findViewById<TextView>(R.id.tvEditInfo).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("data", result.data)
                    openActivity(UserInfoActivity::class.java, bundle)
                }

                view!!.findViewById<LinearLayout>(R.id.llWallet)
                    .setOnClickListener {
                        val mBundle = Bundle()
                        // The wallet receives only the money string, with the same "0.00" default
                        // as the on-screen balance.
                        mBundle.putString("money", result.data?.data?.money ?: "0.00")
                        openActivity(MyWalletActivity::class.java, mBundle)
                    }

                view!!.findViewById<LinearLayout>(R.id.llBlueV)
                    .setOnClickListener {
                        // Only the exact string "0" counts as not yet Blue V and shows the dialog;
                        // null or any other value, for example "1", shows the already-approved
                        // toast instead.
                        if (result.data?.data?.is_bluev == "0") {
                            showBuleVDialog()
                        } else {
                            EasyToast.DEFAULT
                                .show("资料已通过审核，可以直接创建蓝V群")
                        }

                    }

            }

            // On failure the message is toasted and the views keep whatever the previous
            // successful fetch set.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Uses the non-null mContext because this dialog's constructor is given it directly; onAdd and
     * onSaoma are empty, and onFind opens the same screen as the tvFindGroupChat row.
     */
    fun showAddDialog() {
        if (mAddDialog == null) {
            mAddDialog = AddDialog(mContext!!)
        }
        mAddDialog?.showView(object : AddDialog.DialogEvent {
            override fun onAdd() {
            }

            override fun onCreateGroup() {
                openActivity(InitiateGroupActivity::class.java)
            }

            override fun onFind() {
                openActivity(FindGroupChatActivity::class.java)
            }

            override fun onSaoma() {
            }
        })
    }
}
