/*
 * Shows a lecturer's name, personal profile, title and professional field, taken entirely from the
 * intent with no network request. actStart passes the name and, when present, a serialized
 * LecturerInfoBean. The view fields are filled by the Butter Knife annotations before initView
 * runs, since initView uses them directly. initView writes each text and hides any title or
 * professional-field section whose value is empty.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.column.GetLectureDetails;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.ViewUtil;

public class LecturePersonalProfileActivity extends BaseFragmentActivity {

    private static final String NAME = "name";

    /**
     * Intent key for the serialized lecturer bean; it is absent when actStart gets a null bean.
     */
    private static final String LECTURER_INFO_BEAN = "bean";

    public static void actStart(Context context, String name, GetLectureDetails.LecturerInfoBean bean) {
        Intent intent = new Intent(context, LecturePersonalProfileActivity.class);
        intent.putExtra(NAME, name);
        if (bean != null) {
            Bundle mBundle = new Bundle();
            // putSerializable accepts the bean because LecturerInfoBean implements Serializable.
            // The receiver gets its own deserialized copy.
            mBundle.putSerializable(LECTURER_INFO_BEAN, bean);
            intent.putExtras(mBundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_personal_profile;
    }

    @Override
    public void initData() {

    }

    /**
     * No requests are sent, so no responses arrive here.
     */
    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }

    @Bind(R.id.txt_professional_field)
    TextView txtProfessionalField;
    @Bind(R.id.txt_personal_profile)
    TextView txtPersonalProfile;
    @Bind(R.id.txt_individual)
    TextView txtIndividual;
    /**
     * The back image closes the screen; the switch has that one case.
     */
    @OnClick(R.id.image_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Bind(R.id.tv_tbb_title)
    TextView tvTbbTitle;
    @Bind(R.id.txt_professional_field_title)
    TextView txtProfessionalFieldTitle;
    @Bind(R.id.layout_title)
    LinearLayout layoutTitle;
    @Bind(R.id.layout_root)
    ScrollView layoutRoot;

    @Override
    public void initView(View contentView) {
        ViewUtil.fixTopX(layoutRoot);
        // The title comes from the NAME extra, which the caller may have updated from the server.
        tvTbbTitle.setText(getIntent().getStringExtra(NAME));

        // Null when actStart was given no bean; every text view then keeps its layout default.
        GetLectureDetails.LecturerInfoBean bean = (GetLectureDetails.LecturerInfoBean) getIntent().getSerializableExtra(LECTURER_INFO_BEAN);
        if (bean != null) {
            String personalProfile = bean.personalProfile;
            // An empty profile leaves the layout's default text showing, unlike the two sections
            // below, which hide themselves.
            if (!TextUtils.isEmpty(personalProfile)) {
                txtPersonalProfile.setText(personalProfile);
            }

            String individualTitle = bean.individualTitle;
            if (!TextUtils.isEmpty(individualTitle)) {
                txtIndividual.setText(individualTitle);
            } else {
                // Hides both the value and its label, so no heading remains without content.
                txtIndividual.setVisibility(View.GONE);
                txtIndividualTitle.setVisibility(View.GONE);
            }

            String professionalField = bean.professionalField;
            if (!TextUtils.isEmpty(professionalField)) {
                txtProfessionalField.setText(professionalField);
            } else {
                txtProfessionalField.setVisibility(View.GONE);
                txtProfessionalFieldTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Declared away from the others but still bound in bind and cleared in unbind.
     */
    @Bind(R.id.txt_individual_title)
    TextView txtIndividualTitle;
}
