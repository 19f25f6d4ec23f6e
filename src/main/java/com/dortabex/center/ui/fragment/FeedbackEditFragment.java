/*
 * Builds a new feedback submission. The user picks a feedback type from a two-column grid loaded
 * from "feedbackstyle", types a description and attaches images, either chosen through ImagePicker
 * or passed in as a "path" argument. The type list, the attachment list and the path list are
 * shared with the adapters, so every change is made in place and followed by notifyDataSetChanged.
 * Submitting runs on a background thread: each image is decoded, PNG-compressed and
 * Base64-encoded, and submitFeedback posts the JSON array together with the encoded text, device
 * info and type id. A successful reply finishes the activity with result 8199.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.FeedbackQuestionData;
import com.dortabex.center.bean.FeedbackShowUploadEvent;
import com.dortabex.center.bean.FeedbackUploadImageData;
import com.dortabex.center.business.concurrent.HandlerManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.utils.DeviceUtils;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.FeedbackImageAdapter;
import com.dortabex.center.ui.adapter.FeedbackQuestionAdapter;
import com.dortabex.center.ui.fragment.base.BaseFragment;
import com.dortabex.center.ui.tools.GlideImageLoader;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.BitmapUtil;
import com.dortabex.center.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackEditFragment extends BaseFragment {//新建意见反馈

    private RecyclerView questionRecycler;
    private FeedbackQuestionAdapter questionAdapter;

    /**
     * Shared with questionAdapter, which holds the selection flags on the items themselves;
     * onDestroy clears it and sets it to null, and the submit thread checks for that null.
     */
    private List<FeedbackQuestionData.DataBean> questions = new ArrayList<>();

    private RecyclerView imageRecycler;
    private FeedbackImageAdapter imageAdapter;
    /**
     * Shared with imageAdapter; each entry holds only a phone path, and the submit thread encodes
     * from these paths.
     */
    private List<FeedbackUploadImageData> uploadImages = new ArrayList<>();

    private ImageView uploadButton;

    private TextView postButton;
    private ImagePicker imagePicker;
    /**
     * Holds the same paths as uploadImages, in the same order; it goes to the image adapter and is
     * sent to the picker under "selected_img".
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Last list returned by the picker; it is null until the first pick arrives.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Rebuilt on every submit that has attachments, and read on the background thread only.
     */
    private ArrayList<String> base64Images;
    private String selectedQuestionId;
    /**
     * Reset to "" at the start of each submit and left as "" when there are no attachments, so
     * that slot is then sent empty.
     */
    private String imagesJson = "";
    private String accountName;
    /**
     * When set, addSelectedImage makes this path the only attachment and hides the upload button.
     */
    private String imagePath;
    private EditText contentEditText;

    public static FeedbackEditFragment newInstance() {
        return new FeedbackEditFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback_edit_new;
    }

    @Override
    public void readArguments() {//生命周期：获取传进来的数据
        Bundle bundle = getArguments();
        if(bundle != null){
            imagePath = bundle.getString("path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void initView(View rootView) {
        setTitle(R.string.user_info_help);
        questionRecycler = (RecyclerView) findView(R.id.rvBaseRecycler1);
        uploadButton = (ImageView) findView(R.id.iv_feedback_upload);
        postButton = (TextView) findView(R.id.tv_feedback_post);
        contentEditText = (EditText) findView(R.id.et_feedback);
        imageRecycler = (RecyclerView) findView(R.id.rvBaseRecycler2);

        questionAdapter = new FeedbackQuestionAdapter(getActivity(), questions);
        if (questionRecycler == null) {//recycleview为空的异常处理
            throw new IllegalArgumentException(getString(R.string.recyclerview_exception));
        }
        questionRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        questionRecycler.setHasFixedSize(true);
        questionRecycler.setAdapter(questionAdapter);
        imageAdapter = new FeedbackImageAdapter(getActivity(), uploadImages, selectedPaths);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        if (imageRecycler == null){
            throw new IllegalArgumentException(getString(R.string.recyclerview_exception));
        }
        imageRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        imageRecycler.setHasFixedSize(true);
        //设置适配器
        imageRecycler.setAdapter(imageAdapter);
        //提交反馈
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag ends up true only if some type is selected; the type is checked before the
                // text, so a missing type is reported first.
                boolean flag = false;
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).isSelected()) {
                        flag =true;
                        break;
                    }
                    flag = questions.get(i).isSelected();
                }
                if (!flag){
                    ToastUtils.show(getString(R.string.not_choose_report));
                    return;
                }else if (TextUtils.isEmpty(contentEditText.getText().toString().trim())){
                    ToastUtils.show(R.string.feedback_hint_str);
                    return;
                }
                // The button stays disabled until a submit callback, an unreadable image or the
                // out-of-memory handler enables it again.
                LoadingDialog.show(getContext(), getString(R.string.sending));
                // Disabling comes before the background work starts, so a second tap cannot start
                // another submit while this one runs.
                postButton.setEnabled(false);
                ZApplication.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Reset here so that JSON from an earlier submit is not sent again once
                        // the attachments are removed.
                        imagesJson = "";
                        if (uploadImages != null && uploadImages.size() > 0) {
                            base64Images = new ArrayList<>();
                            for (int i = 0; i < uploadImages.size(); i++) {
                                Bitmap bm = null;
                                try {
                                    //图片解析成Bitmap对象
                                    bm = BitmapUtil.decodeFile(uploadImages.get(i).getPhonePath(), 160);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // A bitmap that cannot be decoded stops the whole submit: run
                                    // returns without a request, and the dialog and button are
                                    // restored on the main thread.
                                    if (bm == null){
                                        //bitmap为null,重新选择图片
                                        ZApplication.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialog.dismiss();
                                                postButton.setEnabled(true);
                                                ToastUtils.show(getString(R.string.rechoose_pics));
                                            }
                                        });
                                        return;
                                    }
                                    // PNG is lossless, so Bitmap.compress ignores the quality
                                    // argument for this format.
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);//quality为压缩的质量
                                    // An empty stream adds nothing, so the JSON array can hold
                                    // fewer entries than there are attachments.
                                    if (baos.size() > 0){
                                        //将baos流转换成base64的字符串
                                        String base64 = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
                                        base64Images.add(base64);//Base64字符串数组
                                    }
                                    // The bitmap is recycled before the next one is decoded, so
                                    // only one decoded image is held at a time.
                                    baos.reset();
                                    baos.close();
                                    if (bm != null && !bm.isRecycled()) {
                                        bm.recycle();
                                    }
                                    System.gc();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Gson gson = new Gson();
                            // Gson writes the strings as a JSON array, for example
                            // ["AAA\n","BBB\n"] for two images, with each DEFAULT line break
                            // escaped.
                            imagesJson = gson.toJson(base64Images);
                        }
                        try {
                            if (questions != null) {
                                // If more than one type were selected, the last one in the list
                                // would win; validation has already made sure that at least one is
                                // selected.
                                for (int i = 0; i < questions.size(); i++) {
                                    if (questions.get(i).isSelected()) {
                                        selectedQuestionId = questions.get(i).getId();
                                    }
                                }
                            }
                            // The untrimmed text is sent, although validation checked the trimmed
                            // text.
                            String content = contentEditText.getText().toString();
                            /*创建反馈*/
                            submitFeedback(content, imagesJson, selectedQuestionId);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ZApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                    postButton.setEnabled(true);
                                }
                            });
                        }
                    }
                });

            }
        });
        addSelectedImage();//传入截图路径时直接添加为反馈截图

    }
    /**
     * Runs at the end of initView, after imageAdapter exists, because it calls
     * notifyDataSetChanged on it; it replaces any earlier attachments with the single passed path.
     */
    private void addSelectedImage(){//添加截图
        if (imagePath != null){
            if (uploadImages != null && uploadImages.size()>0){
                uploadImages.clear();
            }
            selectedPaths.clear();
            uploadButton.setVisibility(View.GONE);
            FeedbackUploadImageData data = new FeedbackUploadImageData();
            data.setPhonePath(imagePath);
            uploadImages.add(data);
            selectedPaths.add(imagePath);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {//加载数据
        // The only data this screen loads is the list of feedback types.
        super.loadData();
        loadQuestions();
    }

    /**
     * 加载反馈类型
     *
     */
    private void loadQuestions() {
        // Each successful load appends with addAll; questions is not cleared first.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .add(StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", "")));
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "feedbackstyle", builder);
        new RequestBuilder()
                .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("feedbackstyle")))
                .setUrl(url)
                .setUseCache(false)
                .build()
                .execute(new ResponseCallback<FeedbackQuestionData>(this) {
                    @Override
                    public void onSuccess(FeedbackQuestionData bean, boolean isMore) {
                        // Every item starts unselected whichever branch runs, so the user must
                        // pick a type. A reply with null data changes nothing and does not call
                        // showContent.
                        if (bean.getData() != null){
                            for (int i = 0; i < bean.getData().size(); i++) {
                                if (i == 0){
                                    bean.getData().get(i).setSelected(false);
                                }else {
                                    bean.getData().get(i).setSelected(false);
                                }
                            }
                            questions.addAll(bean.getData());
                            questionAdapter.notifyDataSetChanged();
                            showContent();
                        }
                    }

                    @Override
                    public void onFailure(FeedbackQuestionData bean) {
                        ToastUtils.show(bean.getMsg());
                        finishLoading();
                    }

                    // An empty reply only ends loading, leaving the type grid empty.
                    @Override
                    public void onEmpty() {
                        finishLoading();
                    }

                    @Override
                    public void onError(int statusData) {
                        super.onError(statusData);
                        // Always shows the error view with 0, whatever the status; -9996 also
                        // shows the check-network toast.
                        showError(0);
                        if (statusData == -9996){
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                }, "feedbackstyle");
    }

    /**
     * @param test 描述问题的文字描述
     * @param imagesJson 反馈截图Base64字符串的JSON数组
     * @param typeId 反馈类型id
     */
    private void submitFeedback(String test, String imagesJson, String typeId) {
        // Unlike the reply in the detail screen, this request is a POST with form parameters built
        // by buildParams. The empty string takes the slot before device info, and an
        // OutOfMemoryError while building or sending is treated as oversized images.
        try {
            accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
            /*构建Form表单*/
            HashMap<String, String> keyMap1 = RequestUrlBuilder.buildParams("feedback", new RequestParamsBuilder()
                    .addCommonParams()
                    .add(accountName)
                    .add("10010")
                    .add(new String(Base64.encode(test.getBytes(), Base64.DEFAULT)))
                    .addExtraParams()
                    .add("")
                    .add(DeviceUtils.getDeviceInfo(getContext()))
                    .add(imagesJson)//反馈截图
                    .add(typeId));
            new RequestBuilder()
                    .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("feedback")))
                    .setPost(true)
                    .setUrl(UrlConfig.getPubUrl())
                    .setParams(keyMap1)
                    .build()
                    .execute(new ResponseCallback<FeedbackUploadImageData>(FeedbackEditFragment.this) {

                        @Override
                        public void onSuccess(FeedbackUploadImageData bean, boolean isMore) {//成功
                            try {
                                if (bean.getData() != null) {
                                    postButton.setEnabled(true);
                                    LoadingDialog.dismiss();
                                    ToastUtils.show(R.string.feedback_ok);
                                    getActivity().setResult(8199);
                                    getActivity().finish();
                                } else {
                                    postButton.setEnabled(true);
                                    LoadingDialog.dismiss();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(FeedbackUploadImageData bean) {//失败，后台报错
                            try {
                                postButton.setEnabled(true);
                                LoadingDialog.dismiss();
                                ToastUtils.show(bean.getMsg());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int statusData) {
                            super.onError(statusData);
                            try {
                                postButton.setEnabled(true);
                                LoadingDialog.dismiss();
                                if (statusData == -9996){
                                    ToastUtils.show(R.string.check_network);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, "feedback");
        }catch (OutOfMemoryError error){
            error.printStackTrace();
            // The cleanup is posted through ZApplication.post. It clears uploadImages and
            // selectedImages, shows the upload button again and refreshes the image grid, so the
            // user starts the attachments over.
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    postButton.setEnabled(true);
                    LoadingDialog.dismiss();
                    //反馈截图内存溢出，清除已选图片
                    ToastUtils.show(getString(R.string.pic_too_big));
                    if (uploadImages != null && uploadImages.size() > 0){
                        uploadImages.clear();
                    }
                    if (selectedImages != null && selectedImages.size() > 0){
                        selectedImages.clear();
                    }
                    if (uploadButton !=null)
                        uploadButton.setVisibility(View.VISIBLE);
                    if (imageAdapter != null)
                        imageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 打开本地相册选择图片
     */
    private void openImagePicker() {
        // Configures the shared ImagePicker instance again on every open, with a Glide loader and
        // a rectangle crop. It then starts ImageGridActivity with request code 100 and the current
        // paths.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        //配置选择数量、裁剪与保存尺寸
        imagePicker.a(true);
        imagePicker.b(true);
        imagePicker.d(true);
        imagePicker.a(5);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.d(800);
        imagePicker.e(800);
        imagePicker.b(1000);
        imagePicker.c(1000);

        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        intent.putExtra("selected_img",selectedPaths);
        startActivityForResult(intent, 100);
    }
    /**
     * Otto calls this for each posted FeedbackShowUploadEvent, and it only makes the upload button
     * visible again.
     */
    @Subscribe
    public void feedbackShowUploadEvent(FeedbackShowUploadEvent event){
        uploadButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
            try {
                if (uploadImages != null && uploadImages.size() > 0) {
                    uploadImages.clear();
                }
                if (selectedImages !=null && selectedImages.size() > 0)
                    selectedImages.clear();
                selectedPaths.clear();
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectedImages.size() == 5){
                    uploadButton.setVisibility(View.GONE);
                }
                if (selectedImages != null && selectedImages.size() > 0) {
                        for (int i = 0; i < selectedImages.size(); i++) {
                            FeedbackUploadImageData data2 = new FeedbackUploadImageData();
                            data2.setPhonePath(selectedImages.get(i).path);
                            uploadImages.add(data2);
                            selectedPaths.add(selectedImages.get(i).path);
                        }
                    imageAdapter.notifyDataSetChanged();

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback and message on the shared HandlerManager handler, not
        // only those posted from this screen.
        if (HandlerManager.getHandler() != null) {
            HandlerManager.getHandler().removeCallbacksAndMessages(null);
        }

        if (questions!=null) {//反馈问题数据
            questions.clear();
            questions=null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }
}
