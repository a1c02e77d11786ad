/*
 * Shows the signed-in user's profile (photo, name, phone, gender, height, weight, birthday) as
 * label rows and lets each row be edited. Photo and name edits are handed to other screens through
 * the launcher with the user's mobile and id attached. Gender, height and weight are picked from
 * prebuilt option lists in a select dialog, and the birthday is picked with a date picker. Each
 * confirmed pick updates the row, the shared User object and the fragment's display strings, then
 * submits all four values to the server. The User is saved locally only when that request
 * succeeds.
 */
package com.fenvetix.triplink.activity.home;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.activity.common.UserPhotoManager;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.common.CommmonSelectData;
import com.fenvetix.ui.component.LabelItemView;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserFragment extends Fragment implements View.OnClickListener {
    protected HomeActivity homeActivity;
    /**
     * The application's current User, read in loadUserInfo and changed in place by every edit, so
     * the later save call stores those edits.
     */
    protected User user;
    /**
     * Screen density, used to turn dp sizes into pixels.
     */
    protected float density;

    protected LabelItemView photoItem;
    protected LabelItemView nameItem;
    protected LabelItemView phoneItem;
    protected LabelItemView genderItem;
    protected LabelItemView heightItem;
    protected LabelItemView weightItem;
    protected LabelItemView birthdayItem;

    /**
     * 手机号
     */
    private String mobile = "";
    /**
     * 当前用户的统一id
     */
    private String userId = "";
    /**
     * 性别
     */
    String gender = "";
    /**
     * Height and weight keep their display suffixes "cm" and "kg" so they match option summaries;
     * the suffix is stripped before storing or sending.
     */
    String height = "";
    String weight = "";
    /**
     * Display form yyyy年MM月dd日, or empty when the user has no valid birthday; submitUserInfo reads
     * it by fixed character positions.
     */
    private String birthday = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the host activity to be a HomeActivity.
        homeActivity = (HomeActivity) getActivity();
        density = homeActivity.getResources().getDisplayMetrics().density;

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.mainfragment_user, null);
        photoItem = (LabelItemView) layout.findViewById(R.id.photo_item);
        nameItem = (LabelItemView) layout.findViewById(R.id.name_item);
        phoneItem = (LabelItemView) layout.findViewById(R.id.phone_item);
        genderItem = (LabelItemView) layout.findViewById(R.id.gender_item);
        heightItem = (LabelItemView) layout.findViewById(R.id.height_item);
        weightItem = (LabelItemView) layout.findViewById(R.id.weight_item);
        birthdayItem = (LabelItemView) layout.findViewById(R.id.birthday_item);

        photoItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        heightItem.setOnClickListener(this);
        weightItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);

        // loadUserInfo must run first: initOptions finds each list's initial selection by
        // comparing against the gender, height and weight strings it fills.
        loadUserInfo();
        initOptions();
        return layout;
    }

    private void loadUserInfo() {
        user = ApplicationEx.getInstance().getUserInfo();
        mobile = user.getMobile();
        userId = user.getUserId();

        // Sex code "0" maps to the first gender label and any other code to the second.
        this.gender = user.getSex().equals("0") ? "男" : "女";
        // A stored height "170" becomes "170cm"; a value already holding "cm" is kept as is, and
        // weight works the same way with "kg".
        height = user.getHeight().contains("cm") ? user.getHeight() : user.getHeight() + "cm";
        weight = user.getWeight().contains("kg") ? user.getWeight() : user.getWeight() + "kg";
        String birth = user.getBirthday();
        // Expects birth as yyyyMMdd, e.g. "19900305" becomes "1990年03月05日"; a shorter valid string
        // would throw in substring.
        if (StringUtil.isValid(birth)) {
            birthday = birth.substring(0, 4) + "年" + birth.substring(4, 6) + "月" + birth.substring(6, 8) + "日";
        }

        // Sets the photo icon to 60dp square; at density 2.0 that is 120 by 120 pixels.
        LinearLayout.LayoutParams photoLp =new LinearLayout.LayoutParams((int) (60 * density), (int) (60 * density));
        photoItem.getIconView().setLayoutParams(photoLp);

        UserPhotoManager.getInstance().displayPhoto(homeActivity, mobile, photoItem.getIconView());
        // The alias wins; otherwise the customer name is shown unless it just repeats the mobile
        // number; otherwise the row is left empty.
        if (StringUtil.isValid(user.getUserAlias())) {
            nameItem.setValue(user.getUserAlias());
        } else if (StringUtil.isValid(user.getCustomerName()) && !mobile.equals(user.getCustomerName())) {
            nameItem.setValue(user.getCustomerName());
        } else {
            nameItem.clearValue();
        }

        phoneItem.setValue(mobile);
        genderItem.setValue(gender);
        heightItem.setValue(height);
        weightItem.setValue(weight);
        birthdayItem.setValue(birthday);
    }

    /**
     * Option lists for the select dialog; each summary is compared as a whole string with the
     * fields above.
     */
    ArrayList<CommmonSelectData> genderOptions;
    ArrayList<CommmonSelectData> heightOptions;
    ArrayList<CommmonSelectData> weightOptions;
    /**
     * Date being picked, with the month 0-based as Calendar and DatePicker use it.
     */
    int pickedYear;
    int pickedMonth;
    int pickedDay;

    /**
     * Positions of the flagged option in each list; an index stays 0 when the stored value matches
     * no option.
     */
    int genderIndex;
    int heightIndex;
    int weightIndex;

    private void initOptions() {
        genderOptions = new ArrayList<CommmonSelectData>();
        for (int i = 0; i <= 1; i++) {
            CommmonSelectData data = new CommmonSelectData();
            if (i == 0)
                data.setSummary("男");
            else
                data.setSummary("女");
            genderOptions.add(data);
        }
        for (int i = 0; i < genderOptions.size(); i++) {
            if (genderOptions.get(i).getSummary().equals(gender)) {
                genderIndex = i;
                genderOptions.get(i).setSelected(true);
            }
        }

        heightOptions = new ArrayList<CommmonSelectData>();
        // 111 entries from "100cm" to "210cm", so a height of "170cm" sits at index 70.
        for (int i = 100; i <= 210; i++) {
            CommmonSelectData data = new CommmonSelectData();
            data.setSummary(i + "cm");
            heightOptions.add(data);
        }
        for (int i = 0; i < heightOptions.size(); i++) {
            if (heightOptions.get(i).getSummary().equals(height)) {
                heightIndex = i;
                heightOptions.get(i).setSelected(true);
            }
        }

        weightOptions = new ArrayList<CommmonSelectData>();
        // 81 entries from "30kg" to "110kg", so "60kg" sits at index 30.
        for (int i = 30; i <= 110; i++) {
            CommmonSelectData data = new CommmonSelectData();
            data.setSummary(i + "kg");
            weightOptions.add(data);
        }
        for (int i = 0; i < weightOptions.size(); i++) {
            if (weightOptions.get(i).getSummary().equals(weight)) {
                weightIndex = i;
                weightOptions.get(i).setSelected(true);
            }
        }
    }

    public void onClick(View view) {
        // Every launched edit screen gets the mobile and user id extras set here.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Mobile", user.getMobile());
        intent.putExtra("UserId", user.getUserId());

        switch (view.getId()) {
            case R.id.photo_item: {
                String filename = ApplicationEx.getInstance().getUserInfo().getMobile() + ".png";
                String dir = ApplicationEx.getInstance().getApplicationContext().getFilesDir() + "/userphoto/";
                // The current photo path is passed only when a saved file named after the mobile
                // number exists in the app's userphoto folder.
                if (new File(dir, filename).exists()) {
                    intent.putExtra("path", dir + filename);
                }

                BusinessLauncher.getInstance().launch(homeActivity, "modifyphoto", intent,
                        8);
                break;
            }
            case R.id.name_item: {
                intent.putExtra("name", nameItem.getTextView().getText().toString());
                BusinessLauncher.getInstance().launch(homeActivity, "modifyname", intent,
                        8);
                break;
            }
            case R.id.gender_item: {
                showSelectDialog(genderOptions, R.string.select_gender, 0);
                break;
            }
            case R.id.height_item: {
                // The height and weight dialogs open on the currently stored index.
                showSelectDialog(heightOptions, R.string.select_height, heightIndex);
                break;
            }
            case R.id.weight_item: {
                showSelectDialog(weightOptions, R.string.select_weight, weightIndex);
                break;
            }
            case R.id.birthday_item: {
                Calendar c = null;
                // The picker starts at today's date, not the stored birthday; confirming it goes
                // through applyBirthday.
                c = Calendar.getInstance(Locale.CHINA);
                c.setTime(new Date());

                pickedYear = c.get(Calendar.YEAR);
                pickedMonth = c.get(Calendar.MONTH);
                pickedDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(homeActivity,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                pickedYear = year;
                                pickedMonth = monthOfYear;
                                pickedDay = dayOfMonth;

                                applyBirthday();
                            }
                        }, pickedYear, pickedMonth, pickedDay);
                datePickerDialog.show();

                break;
            }

            default:
                break;
        }
    }

    /**
     * titleRes doubles as the key that decides which list and field a confirmed pick updates, so
     * it must be one of the three select_ strings.
     */
    private void showSelectDialog(final ArrayList<CommmonSelectData> options, final int titleRes, final int selectIndex) {
        final SelectDialog dialog = new SelectDialog(false, options, selectIndex);
        dialog.setTopMessage(getString(titleRes));
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
            @Override
            public final void onButtonClick(AlertDialog alertDialog, View view, int buttonIndex) {
                super.onButtonClick(alertDialog, view, buttonIndex);
                // Button 0 only closes the dialog; button 1 applies the first selected position
                // and submits.
                switch (buttonIndex) {
                    case 0:
                        alertDialog.dismiss();
                        break;
                    case 1: // 确定
                        alertDialog.dismiss();
                        int pos = (Integer) dialog.getSelectedPositions().get(0);
                        switch (titleRes) {
                            case R.string.select_gender:
                                gender = genderOptions.get(pos).getSummary();
                                genderItem.setValue(gender);
                                user.setSex(gender.equals("男") ? "0" : "1");
                                // Moves the selected flag from the old index to the new one, so
                                // the next dialog opens on the latest pick.
                                genderOptions.get(genderIndex).setSelected(false);
                                genderIndex = pos;
                                genderOptions.get(genderIndex).setSelected(true);
                                break;
                            case R.string.select_height:
                                height = heightOptions.get(pos).getSummary();
                                heightItem.setValue(height);
                                // The User stores height without the unit, e.g. "170cm" becomes
                                // "170".
                                user.setHeight(height.replace("cm", ""));
                                heightOptions.get(heightIndex).setSelected(false);
                                heightIndex = pos;
                                heightOptions.get(heightIndex).setSelected(true);
                                break;
                            case R.string.select_weight:
                                weight = weightOptions.get(pos).getSummary();
                                weightItem.setValue(weight);
                                user.setWeight(weight.replace("kg", ""));
                                weightOptions.get(weightIndex).setSelected(false);
                                weightIndex = pos;
                                weightOptions.get(weightIndex).setSelected(true);
                                break;
                            default:
                                break;
                        }
                        submitUserInfo();
                        break;
                }
            }
        });
        dialog.showDialog(getActivity().getSupportFragmentManager());
    }

    public final void submitUserInfo() {
        // Nothing is sent while any of the four values is blank, so a user with no birthday has
        // gender, height and weight changes kept only in memory until a birthday is picked.
        if (StringUtil.isBlank(gender) || StringUtil.isBlank(birthday) || StringUtil.isBlank(height) || StringUtil.isBlank(weight))
            return;

        String sex = gender.equals("男") ? "0" : "1";
        // Turns "1990年03月05日" back into "19900305" using positions 0–3, 5–6 and 8–9.
        String bir = birthday.substring(0, 4) + birthday.substring(5, 7) + birthday.substring(8, 10);

        BusinessRequest request = CommonRequestFactory.requestUserBase(homeActivity, sex, height.replace("cm", ""), weight.replace("kg", ""), bir, mobile, userId);
        request.setShowProgress(false);
        request.setCancelable(false);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public final void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                // Saves the in-memory User, with the edits made above, only after the server
                // accepts it; on failure the edits stay in memory.
                user.save();
            }

            @Override
            public final void onFailure(HttpRequest request, BaseException exception) {
                super.onFailure(request, exception);
            }
        });

        request.execute();
    }

    final void applyBirthday() {
        // Pads month and day to two digits so the fixed positions hold: year 1990, month index 2,
        // day 5 gives "1990年03月05日".
        birthday = pickedYear + "年" +
                ((pickedMonth + 1) < 10 ? ("0" + (pickedMonth + 1)) : (pickedMonth + 1)) + "月" +
                (pickedDay < 10 ? ("0" + pickedDay) : pickedDay) + "日";
        birthdayItem.setValue(birthday);

        // Stores the date on the User as yyyyMMdd, here "19900305".
        user.setBirthday(birthday.substring(0, 4) + birthday.substring(5, 7) + birthday.substring(8, 10));
        submitUserInfo();
    }
}
