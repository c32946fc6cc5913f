package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.GzbFixRatioImageView;
import com.jm.gzb.chatting.utils.ViewUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.utils.IntentUtils;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.param.UpdateMessageStateParam;

import java.util.List;

public class NewsReceiveViewHolder extends BaseChattingViewHolder {

    /**
     * Container whose children are cleared and rebuilt on each bind; it is the parent for every
     * article row and divider.
     */
    private LinearLayout content_item_layout;
    private CardView cv_main_container;

    public NewsReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        content_item_layout = itemView.findViewById(R.id.content_item_layout);
        cv_main_container = itemView.findViewById(R.id.cv_main_container);
        // The card colour comes from the skin manager once, at construction, so a rebind does not
        // refresh it.
        cv_main_container.setCardBackgroundColor(SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
    }

    public static NewsReceiveViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        // Inflated with a null parent, so the root is not attached and its layout_* attributes are
        // not applied as parent layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_receive_news_item, null);
        return new NewsReceiveViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        BaseMessage message = itemData.getMessage();
        // For any other message type, the rows built by an earlier bind stay as they were.
        if (message instanceof NewsMessage) {
            NewsMessage newsMessage = (NewsMessage) message;
            List<NewsMessage.Article> articles = newsMessage.getArticles();
            // A null or empty list returns before the rows are cleared, so the holder keeps the
            // rows from its previous bind.
            if (articles == null || articles.isEmpty()) {
                return;
            }
            // One listener is shared by every article view and the container. It returns true, so
            // the long press is reported as consumed.
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                    return true;
                }
            };

            // The holder is reused across messages, so without this the new rows would be appended
            // after the old ones.
            content_item_layout.removeAllViews();

            // Article 0 always gets the large layout. With 3 articles the container ends up with 5
            // children: the large row, then a divider and a small row for each of articles 1 and
            // 2.
            buildFirstMultiMessageView(newsMessage, articles.get(0), onLongClickListener);

            for (int i = 1; i < articles.size(); i++) {
                NewsMessage.Article article = articles.get(i);
                buildNormalMultiMessageView(newsMessage, article, onLongClickListener);
            }
            content_item_layout.setOnLongClickListener(onLongClickListener);
        }
    }


    /**
     * The picture is loaded with Glide and hidden when the article has no picture URL. The
     * description is hidden when it is blank.
     */
    private void buildFirstMultiMessageView(final NewsMessage message, final NewsMessage.Article article, View.OnLongClickListener onLongClickListener) {
        ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(content_item_layout.getContext()).inflate(R.layout.gzb_multi_content_first_item, content_item_layout, false);
        TextView tvTitle = (TextView) ViewUtils.findViewById(contentLayout, R.id.tv_title);
        tvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_dialog_text_he));

        TextView description = (TextView) ViewUtils.findViewById(contentLayout, R.id.tv_description);
        description.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        final GzbFixRatioImageView firstImageView = (GzbFixRatioImageView) ViewUtils.findViewById(contentLayout, R.id.first_image);
        firstImageView.setVisibility(View.VISIBLE);
        final String url = article.getPicUrl();
        if (!TextUtils.isEmpty(url)) {

            // Unlike the small rows, no placeholder or error drawable is set here.
            Glide.with(content_item_layout.getContext()).load(url).apply(new RequestOptions()).into(firstImageView);
        } else {
            firstImageView.setVisibility(View.GONE);
        }

        tvTitle.setText(article.getTitle());
        // Text that is null, empty or whitespace only hides the description. For example, "  "
        // trims to "" and gives GONE.
        if (!TextUtils.isEmpty(article.getDesc()) && !TextUtils.isEmpty(article.getDesc().trim())) {
            description.setVisibility(View.VISIBLE);
            description.setText(article.getDesc());
        } else {
            description.setVisibility(View.GONE);
        }

        contentLayout.setFocusable(true);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.isTodoAutoConfirm()) {
                    UpdateMessageStateParam param = new UpdateMessageStateParam();
                    param.setMessageId(message.getId());
                    param.setTodoSate(2);
                    mChattingPresenter.updateMessageState(param, new IJMCallback() {
                        @Override
                        public void onSuccess(Object result) {
                        }

                        @Override
                        public void onError(Object error) {

                        }
                    });
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_web_app", true);
                bundle.putString("web_url", article.getUrl());
                // This row is never disabled, so it opens the web view even when the article URL
                // is empty. The small rows are disabled in that case.
                itemView.getContext().startActivity(IntentUtils.openWebView(itemView.getContext(), AppWebViewActivity.class, bundle));
            }
        });
        contentLayout.setOnLongClickListener(onLongClickListener);
        content_item_layout.addView(contentLayout);
    }

    /**
     * Scales the bitmap to fill the view's height only, then centres it on both axes. For a
     * 200x100 view and a 100x100 bitmap the scale is 1, subX is 50 and subY is 0. Before layout
     * the view's size is 0, so the scale is 0.
     */
    private void setBestScaleType(ImageView imageView, Bitmap bitmap) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        float scaleX = width * 1f / bitmap.getWidth();
        float scaleY = height * 1f / bitmap.getHeight();
        float bestScale = scaleY;
        float subX = (width - bitmap.getWidth() * bestScale) / 2f;
        float subY = (height - bitmap.getHeight() * bestScale) / 2f;

        Matrix imgMatrix = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imgMatrix.postScale(bestScale, bestScale);
        imgMatrix.postTranslate(subX, subY);
        imageView.setImageMatrix(imgMatrix);
    }

    /**
     * Adds a divider and then one small row for an article after the first.
     */
    private void buildNormalMultiMessageView(final NewsMessage message, final NewsMessage.Article article, View.OnLongClickListener onLongClickListener) {
        String url = article.getPicUrl();

        // Because a root is passed, the divider is attached straight to the container, so it lands
        // before the row added at the end of this method.
        LayoutInflater.from(content_item_layout.getContext()).inflate(R.layout.gzb_multi_content_divider_layout, content_item_layout);

        ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(content_item_layout.getContext()).inflate(R.layout.gzb_multi_content_second_item, content_item_layout, false);

        TextView secondTitle = contentLayout.findViewById(R.id.second_title);
        secondTitle.setTextColor(SkinManager.getInstance().getColor(R.color.color_dialog_text_he));
        ImageView secondImage = contentLayout.findViewById(R.id.second_image);
        secondTitle.setText(article.getTitle());

        if (!TextUtils.isEmpty(url)) {

            // The default small drawable shows while the image loads and replaces it if the load
            // fails.
            Glide.with(content_item_layout.getContext()).load(url)
                    .apply(new RequestOptions()
                            .error(R.drawable.gzb_multi_content_default_small)
                            .placeholder(R.drawable.gzb_multi_content_default_small)
                    ).into(secondImage);
        } else {
            secondImage.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(article.getUrl())) {
            // A disabled view does not call its click listener, so a row with no URL opens
            // nothing. Its long press is still set up below.
            contentLayout.setEnabled(false);
        }
        contentLayout.setFocusable(true);
        contentLayout.setClipChildren(true);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (message.isTodoAutoConfirm()) {
                    UpdateMessageStateParam param = new UpdateMessageStateParam();
                    param.setMessageId(message.getId());
                    param.setTodoSate(2);
                    mChattingPresenter.updateMessageState(param, new IJMCallback() {
                        @Override
                        public void onSuccess(Object result) {
                        }

                        @Override
                        public void onError(Object error) {

                        }
                    });
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_web_app", true);
                bundle.putString("web_url", article.getUrl());
                itemView.getContext().startActivity(IntentUtils.openWebView(itemView.getContext(), AppWebViewActivity.class, bundle));
            }
        });
        contentLayout.setOnLongClickListener(onLongClickListener);
        content_item_layout.addView(contentLayout);
    }
}
