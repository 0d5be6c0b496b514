/*
 * Runs the word-summon dialog. onViewCreated fills the title and price line, then limits and
 * counts the topic. The submit button passes the type id, the topic and any type-2 card to
 * SummonPresenter.summon. The presenter answers through showSummonSuccess or showSummonFailure,
 * and each one hands the result to the OnOrderListener given by setListener and then closes the
 * dialog. Create the dialog with newInstance, so chatType is set before the view is created.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.ChatTypeBean;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.StringUtils;
import presenter.chat.SummonPresenter;
import presenter.chat.SummonView;

/**
 * Word summon of one chat type: the man writes a topic and sends it as a type-0 order, paid by a
 * type-2 card when he has one, else 6 diamonds. Shares the pub summon's layout.
 */
public class SummonChatOrderDialogFragment extends BaseMvpDialogFragment<SummonPresenter> implements SummonView {

    /**
     * Limit handed to the length filter; the counter shows half of it, 50, as its maximum.
     */
    private static final int MAX_LENGTH = 100;
    private ChatTypeBean chatType;
    private OnOrderListener listener;
    private EditText etText;
    private TextView tvInputInfo;

    public static SummonChatOrderDialogFragment newInstance(ChatTypeBean type) {
        SummonChatOrderDialogFragment fragment = new SummonChatOrderDialogFragment();
        fragment.chatType = type;
        return fragment;
    }

    public void setListener(OnOrderListener listener) {
        this.listener = listener;
    }

    @Override
    protected SummonPresenter createPresenter() {
        return new SummonPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_start_pub_chat, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The type is held in a field only, so a recreated dialog has none and closes.
        if (chatType == null) {
            dismiss();
            return;
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(String.format("# %s #", chatType.getChatTypeName()));
        // The help icon of the shared layout has no use here, so it is hidden.
        view.findViewById(R.id.img_pub_help).setVisibility(View.GONE);
        etText = view.findViewById(R.id.et_text);
        tvInputInfo = view.findViewById(R.id.tv_input_info);
        etText.setFilters(new InputFilter[]{new StringUtils.LengthFilter(MAX_LENGTH)});
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCounter();
            }
        });
        // Fills the counter once before any edit, so it is not blank on open.
        updateCounter();
        // The count of valid type-2 cards picks the price line: 0 shows the diamond price, and any
        // other count is shown as today's free uses, e.g. 3.
        int cardCount = AppUtils.countValidCards(2);
        ((TextView) view.findViewById(R.id.tv_free_intro)).setText(AppUtils.fromHtml(cardCount == 0
                ? "<font color=\"#FF3377\">6</font>钻石/次"
                : String.format("今日免费<font color=\"#FF3377\">%s</font>次", cardCount)));
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String topic = etText.getText().toString().trim();
            if (TextUtils.isEmpty(topic)) {
                showToast("请输入文字哦！");
                return;
            }
            // The card is looked up again at submit time instead of reusing the count above, so it
            // matches the cards held when the button is pressed.
            CardBean card = AppUtils.findValidCard(2);
            // The second argument is left null, and the last argument, 0, is the order type.
            presenter.summon(chatType.getChatTypeId(), null, topic, card, 0);
        });
    }

    /**
     * Shows the byte length halved and rounded up, capped at 50: 7 bytes give (7 + 1) / 2 = 4,
     * shown as "4/50", and 120 bytes give 60, capped to "50/50".
     */
    private void updateCounter() {
        tvInputInfo.setText(String.format("%d/%d",
                Math.min((StringUtils.getByteLength(etText.getText().toString()) + 1) / 2, MAX_LENGTH / 2), MAX_LENGTH / 2));
    }

    @Override
    public void showSummonSuccess(ChatOrderBean order) {
        if (listener != null) {
            listener.onOrderCreated(order);
        }
        dismiss();
    }

    /** A balance shortage goes to the host (recharge path); other failures are shown. */
    @Override
    public void showSummonFailure(String message) {
        // The shortage is found by a substring match on the failure message, so message must be
        // non-null. Without a listener, a shortage is toasted like any other failure.
        if (message.contains("余额不足") && listener != null) {
            listener.onBalanceNotEnough();
        } else {
            showToast(message);
        }
        // Both outcomes close the dialog, so a retry needs a new dialog.
        dismiss();
    }

    public interface OnOrderListener {
        void onBalanceNotEnough();

        void onOrderCreated(ChatOrderBean order);
    }
}
