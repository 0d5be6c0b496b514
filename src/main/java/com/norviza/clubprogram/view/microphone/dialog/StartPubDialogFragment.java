/*
 * Dialog where the user types a topic and submits it through SummonPresenter.summon. Input is
 * capped by a length filter, and a counter shows the length used against the cap. An intro line
 * shows either the remaining free uses of card type 4 or a diamond price when none remain. The
 * presenter answers through showSummonSuccess or showSummonFailure. Both hand the outcome to the
 * PubListener or to a toast and then dismiss the dialog, so setListener must be called before
 * submitting.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.tempi.pecktb.R;

import butterknife.BindView;
import app.dialog.HelpDialog;
import presenter.chat.SummonPresenter;
import presenter.chat.SummonView;
import app.util.AppUtils;
import app.util.StringUtils;

public class StartPubDialogFragment extends BaseMvpDialogFragment<SummonPresenter> implements SummonView, TextWatcher {

    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.tv_free_intro)
    TextView tvFreeIntro;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;
    @BindView(R.id.img_pub_help)
    ImageView imgPubHelp;
    /**
     * Limit applied by StringUtils.LengthFilter; the counter displays half of it, 50, as its
     * maximum.
     */
    private int maxLength = 100;
    private PubListener listener;

    public static StartPubDialogFragment newInstance() {
        return new StartPubDialogFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout_ attributes on the root of the dialog layout are
        // not applied; the view returned by super is not used.
        return inflater.inflate(R.layout.dialog_start_pub_chat, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The filter, the watcher and a first counter update are set up before any typing so the
        // counter is correct from the start.
        InputFilter[] inputFilters = {new StringUtils.LengthFilter(maxLength)};
        etText.setFilters(inputFilters);
        etText.addTextChangedListener(this);
        updateCounter();
        View tvSubmit = view.findViewById(R.id.tv_submit);
        // 判断剩余次数
        int surplusCount = AppUtils.countValidCards(4);
        // With no free cards left the line shows a price of 6 diamonds per use; otherwise it shows
        // today's remaining free count, with the number colored through fromHtml.
        if (surplusCount == 0) {
            String freeText = String.format("<font color=\"#FF3377\">%s</font>钻石/次", 6);
            tvFreeIntro.setText(AppUtils.fromHtml(freeText));
        } else {
            String freeText = String.format("今日免费<font color=\"#FF3377\">%s</font>次", surplusCount);
            tvFreeIntro.setText(AppUtils.fromHtml(freeText));
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String topic = etText.getText().toString().trim();
                // A topic that is empty after trimming only shows a toast and sends nothing.
                if (TextUtils.isEmpty(topic)) {
                    showToast("请输入文字哦！");
                    return;
                }
                // Looks up a card of the same type 4 that was counted above; the result is passed
                // to the request as returned, along with two null arguments and a final 1.
                CardBean cardBean = AppUtils.findValidCard(4);
                presenter.summon(null,
                        null,
                        topic,
                        cardBean, 1);
            }
        });
        imgPubHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HelpDialog(getActivity()).show();
            }
        });
    }

    @Override
    protected SummonPresenter createPresenter() {
        return new SummonPresenter();
    }

    @Override
    public void showSummonSuccess(ChatOrderBean bean) {
        // Requires setListener to have been called, because listener is dereferenced without a
        // check.
        listener.onSummonSuccess(bean);
        dismiss();
    }

    @Override
    public void showSummonFailure(String message) {
        // A message containing the insufficient-balance text goes to the listener instead of a
        // toast; the dialog closes in both cases.
        if (message.contains("余额不足")) {
            listener.onInsufficientBalance();
        } else {
            showToast(message);
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed after every edit so the counter follows the filtered text.
        updateCounter();

    }

    @SuppressLint("DefaultLocale")
    private void updateCounter() {
        if (maxLength != 0) {
            // Shows half the byte length rounded up, capped at maxLength / 2. For example, a byte
            // length of 7 gives (7 + 1) / 2 = 4, shown as 4/50.
            tvInputInfo.setText(
                    String.format("%d/%d",
                            Math.min((StringUtils.getByteLength(etText.getText().toString()) + 1) / 2, maxLength / 2),
                            maxLength / 2)
            );
        }
    }

    public void setListener(PubListener listener) {
        this.listener = listener;
    }

    public interface PubListener {

        void onInsufficientBalance();

        void onSummonSuccess(ChatOrderBean bean);
    }
}
