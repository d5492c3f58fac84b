/*
 * Shows the signed-in account's profile from the application-wide CarApplication state and opens
 * the editor, document, feedback and image screens from its buttons. It also logs the user out
 * through a confirmation dialog. initData fills the screen once and registers the fragment on the
 * event bus, so that onMessageEvent can redraw the profile when an event with code 3 arrives;
 * onDestroy unregisters it. All clicks go through one switch in onViewClicked.
 */
package com.ai.carcorder.mvp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseFragment;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.AppWebActivity;
import com.ai.carcorder.mvp.EditInfoActivity;
import com.ai.carcorder.mvp.FeedBackActivity;
import com.ai.carcorder.mvp.LoginActivity;
import com.ai.carcorder.mvp.LookBigPicActivity;
import com.ai.carcorder.mvp.model.bean.Accountinfo;
import com.ai.carcorder.mvp.model.bean.resp.EducateEntity;
import com.ai.carcorder.mvp.model.bean.resp.RegionEntity;
import com.ai.carcorder.util.event.ResultData;
import com.ai.carcorder.util.event.EventBusUtil;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeFragment extends BaseFragment {

  @BindView(R.id.title_right_ib)
  ImageButton mTitleRightIb;
  @BindView(R.id.title_left_ib)
  ImageButton mTitleLeftIb;
  @BindView(R.id.title_center_tv)
  TextView mTitleCenterTv;
  @BindView(R.id.et_name_info)
  TextView mEtNameInfo;
  @BindView(R.id.et_phone_info)
  TextView mEtPhoneInfo;
  @BindView(R.id.et_mail_info)
  TextView mEtMailInfo;
  @BindView(R.id.et_id_info)
  TextView mEtIdInfo;
  @BindView(R.id.et_educate_info)
  TextView mEtEducateInfo;
  @BindView(R.id.et_area_info)
  TextView mEtAreaInfo;
  @BindView(R.id.et_address_info)
  TextView mEtAddressInfo;
  @BindView(R.id.et_num_info)
  TextView mEtNumInfo;
  @BindView(R.id.et_card_info)
  TextView mEtCardInfo;
  @BindView(R.id.btn_info)
  Button mBtnInfo;
  @BindView(R.id.tv_account)
  TextView mTvAccount;
  @BindView(R.id.tv_time)
  TextView mTvTime;
  @BindView(R.id.iv_head_info)
  ImageView mIvHeadInfo;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_three;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initData() {
    // Registered here and unregistered in onDestroy; without that pairing the bus would keep
    // delivering to a destroyed fragment.
    EventBusUtil.register(this);
    mTitleCenterTv.setText("账户资料");
    mTitleRightIb.setVisibility(View.VISIBLE);
    mTitleRightIb.setImageDrawable(getResources().getDrawable(R.drawable.selector_exit_btn));
    // The account line is only set when a username exists; otherwise the layout's own text stays.
    if (!TextUtils.isEmpty(CarApplication.getInstance().accountInfo.getUsername()))
      mTvAccount.setText(CarApplication.getInstance().accountInfo.getUsername());
    updateTime();
    showAccountInfo(CarApplication.getInstance().accountInfo);
  }

  private void showAccountInfo(Accountinfo accountinfo) {
    // No request is made for an empty image URL, so the image view keeps what it showed before; on
    // a load failure the gray shape is shown.
    if (!TextUtils.isEmpty(accountinfo.getHeadimg())) {
      Picasso.with(getActivity()).load(accountinfo.getHeadimg()).placeholder(R.drawable.shape_picture_bg_gray)
          .error(R.drawable.shape_picture_bg_gray).into(mIvHeadInfo);
    }

    mEtNameInfo.setText(accountinfo.getReal_name());
    mEtPhoneInfo.setText(accountinfo.getUsername());
    mEtIdInfo.setText(accountinfo.getId_card());
    mEtMailInfo.setText(accountinfo.getEmail());
    mEtAddressInfo.setText(accountinfo.getAddress());
    // Concatenating with an empty string hands setText text, whatever type getIntegral returns.
    mEtNumInfo.setText(accountinfo.getIntegral() + "");
    mEtCardInfo.setText(accountinfo.getBank_card());

    // The education title is found by comparing ids as strings against the cached list. If several
    // entries match, the last one wins; with no match the field keeps its previous text, which
    // matters when an event redraws the profile.
    if (CarApplication.getInstance().educateList.size() != 0) {
      for (EducateEntity educateEntity : CarApplication.getInstance().educateList) {
        if (TextUtils.equals(educateEntity.getId().toString(), accountinfo.getEdu_bg_id().toString())) {
          mEtEducateInfo.setText(educateEntity.getTitle());
        }
      }
    }
    // The region name is resolved the same way from the cached region list.
    if (CarApplication.getInstance().regionList.size() != 0) {
      for (RegionEntity regionEntity : CarApplication.getInstance().regionList) {
        if (TextUtils.equals(regionEntity.getId().toString(), accountinfo.getRegion_id().toString())) {
          mEtAreaInfo.setText(regionEntity.getName());
        }
      }
    }
  }

  @OnClick({
      R.id.iv_head_info, R.id.btn_info, R.id.btn_about, R.id.btn_help, R.id.rl_feedback,
      R.id.rl_exception, R.id.title_right_ib
  })
  public void onViewClicked(View view) {
    // One Intent is shared by all branches; branches that launch nothing leave it unused.
    Intent intent = new Intent();
    switch (view.getId()) {
      case R.id.iv_head_info:
        // The full-size viewer only opens when there is an image URL, which is passed under the
        // key urlkey.
        if (!TextUtils.isEmpty(CarApplication.getInstance().accountInfo.getHeadimg())) {
          intent.setClass(getActivity().getApplicationContext(), LookBigPicActivity.class);
          intent.putExtra("urlkey", CarApplication.getInstance().accountInfo.getHeadimg());
          startActivity(intent);
        }
        break;
      case R.id.btn_info:
        intent.setClass(getActivity().getApplicationContext(), EditInfoActivity.class);
        startActivity(intent);
        break;
      case R.id.btn_about:
        intent.setClass(getActivity().getApplicationContext(), AppWebActivity.class);
        // The about and help branches open the same web screen and differ only in the document
        // type code passed as docType.
        intent.putExtra("docType", CarApplication.getInstance().accountInfo.getDoc_type().getAbout());
        startActivity(intent);
        break;
      case R.id.btn_help:
        intent.setClass(getActivity().getApplicationContext(), AppWebActivity.class);
        intent.putExtra("docType", CarApplication.getInstance().accountInfo.getDoc_type().getHelp());
        startActivity(intent);
        break;
      case R.id.rl_feedback:
        intent.setClass(getActivity().getApplicationContext(), FeedBackActivity.class);
        // Advice and hitch feedback share one screen and are told apart by the feedType extra.
        intent.putExtra("feedType", CarApplication.getInstance().accountInfo.getFeedback_type().getAdvice());
        startActivity(intent);
        break;
      case R.id.rl_exception:
        intent.setClass(getActivity().getApplicationContext(), FeedBackActivity.class);
        intent.putExtra("feedType", CarApplication.getInstance().accountInfo.getFeedback_type().getHitch());
        startActivity(intent);
        break;
      case R.id.title_right_ib:
        // The builder is created on the first tap and kept in a field, so later taps reuse it and
        // each show call builds a new dialog from it.
        if (dialogBuilder == null) {
          dialogBuilder = new AlertDialog.Builder(getActivity());
          dialogBuilder.setTitle("提示");
          dialogBuilder.setMessage("是否退出当前账号?");
          dialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Logout clears the in-memory account, deletes info.txt from the app's private files
              // directory, opens the login screen and finishes the host activity.
              CarApplication.getInstance().accountInfo = null;
              File file = new File(getActivity().getFilesDir(), "info.txt");
              if (file.exists()) {
                file.delete();
                Logger.d("账号信息删除成功");
              }
              startActivity(
                  new Intent(getActivity().getApplicationContext(), LoginActivity.class));
              getActivity().finish();
            }
          });
          // No action is needed here, because the dialog closes on its own when a button is
          // pressed.
          dialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          });

        }
        dialogBuilder.show();
        break;
      default:
        break;
    }
  }

  private AlertDialog.Builder dialogBuilder;

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusUtil.unregister(this);
  }

  /**
   * Builds a weekday, time and AM/PM string for the time view. Calendar.HOUR runs from 0 to 11 and
   * only the minute is zero-padded. For example, 3:05 PM on a Wednesday gives the weekday, a tab,
   * then 3:05PM, and 12:30 PM shows as 0:30PM.
   */
  private void updateTime() {
    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR);// 时
    int minute = calendar.get(Calendar.MINUTE);// 分
    StringBuilder sb = new StringBuilder();
    int pm = calendar.get(Calendar.AM_PM);
    switch (calendar.get(Calendar.DAY_OF_WEEK)) {
      case Calendar.SUNDAY:
        Logger.i("今天是星期日");
        sb.append("星期日");
        break;
      case Calendar.MONDAY:
        Logger.i("今天是星期一");
        sb.append("星期一");
        break;
      case Calendar.TUESDAY:
        Logger.i("今天是星期二");
        sb.append("星期二");
        break;
      case Calendar.WEDNESDAY:
        Logger.i("今天是星期三");

        sb.append("星期三");
        break;
      case Calendar.THURSDAY:
        Logger.i("今天是星期四");
        sb.append("星期四");
        break;
      case Calendar.FRIDAY:
        Logger.i("今天是星期五");
        sb.append("星期五");
        break;
      case Calendar.SATURDAY:
        Logger.i("今天是星期六");
        sb.append("星期六");
        break;
      // The seven weekdays cover every DAY_OF_WEEK value, so this branch is not reached; if it
      // were, the string would start with the tab.
      default:
    }
    sb.append("\t").append(hour).append(":").append(minute < 10 ? "0" + minute : minute);
    if (pm == Calendar.AM) {
      sb.append("AM");
    } else {
      sb.append("PM");
    }
    mTvTime.setText(sb.toString());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ResultData<Accountinfo> event) {
    // Only code 3 carries an updated account, and other codes are ignored. MAIN thread mode lets
    // the views be updated directly.
    if (event.getCode() == 3) {
      showAccountInfo(event.getData());
    }
  }
}
