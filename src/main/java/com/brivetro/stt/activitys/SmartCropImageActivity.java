/*
 * Lets the user pick a gallery image, adjust a document crop frame on it and send the cropped
 * bitmap to ImageRecognizeViewModel for text recognition. onCreate wires the views, observers and
 * picker, then opens the gallery at once. The picker callback decodes a downsampled bitmap into
 * originalBitmap, which is the shared state that the rotate, auto-scan and crop-fallback paths all
 * read and replace. Tapping scan crops the image, shows the scan overlay and starts recognition.
 * Recognized text is recorded, reported and handed to TTSActivity before this page finishes, while
 * an integerData value of 1 opens ProductActivity instead.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.media2.UserLabel;
import app.speech.ImageRecognizeViewModel;
import app.speech2.AsrRepository;
import app.speech2.MediaConvertViewModel;
import app.util.BitmapUtils;
import app.util.ToastUtils;

import java.io.FileDescriptor;
import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * OCR / 拍照识别 Activity。
 * <p>
 * 页面功能：
 * - 从系统相册选择图片（启动后立即弹出选图）
 * - 使用 CropImageView 进行裁剪（自动检测 + 手动调整裁剪框）
 * - 旋转图片（左旋/右旋）
 * - 调用 OCR 识别接口
 * - 显示扫描加载动画
 * - OCR 完成后跳转到 TTSActivity 展示文字
 * <p>
 * 页面流程：
 * 1. onCreate → 注册选图回调 → 自动弹出相册选图
 * 2. 用户选图后 → CropImageView 自动检测文档边缘
 * 3. 用户调整裁剪区域 → 点击"识别"按钮
 * 4. 显示扫描动画 → 调用 OCR 接口
 * 5. 识别成功 → 跳转到 TTSActivity 展示文字
 * 6. 用户取消选图 / 图片加载失败 → 关闭页面
 */
public class SmartCropImageActivity extends BaseActivity {

    // =========================================================================
    // 视图组件
    // =========================================================================
    private ImageView ivBack;                  // 返回按钮
    private CropImageView cropImageView;       // 智能裁剪视图（自动检测文档边缘）
    private TextView autoScanButton;           // 自动扫描按钮（重新检测边缘）
    private TextView rotateLeftButton;         // 左旋按钮（270 度）
    private TextView rotateRightButton;        // 右旋按钮（90 度）
    private TextView scanButton;               // 识别按钮（触发 OCR）
    private ConstraintLayout scanAnimView;     // 扫描动画覆盖层（识别时显示）
    private TextView cancelButton;             // 取消按钮

    // =========================================================================
    // ViewModel
    // =========================================================================
    ImageRecognizeViewModel ocrViewModel;                  // OCR 识别 ViewModel

    // =========================================================================
    // 选图回调注册器
    // =========================================================================
    /**
     * 选图回调注册器（ActivityResultLauncher）
     */
    ActivityResultLauncher<Intent> pickImageLauncher;

    // =========================================================================
    // 图片数据
    // =========================================================================
    Bitmap originalBitmap;     // 原始图片（旋转时基于此操作）

    // =========================================================================
    // 事件绑定
    // =========================================================================

    private void bindClickListeners() {
        // 返回按钮：直接退出
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 自动扫描按钮：重新设置图片到裁剪视图（触发自动检测）
        autoScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before an image has been picked, or after onDestroy has recycled
                // the bitmap.
                if (originalBitmap == null || originalBitmap.isRecycled()) return;
                cropImageView.setImageToCrop(originalBitmap);
            }
        });

        // 左旋按钮：旋转 270 度
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotating by 270 degrees is a quarter turn to the left. The result replaces
                // originalBitmap, so later rotations, auto scan and the crop fallback in
                // cropAndRecognize all start from the rotated image. Two left taps add up to 540
                // degrees, which is the same as 180, an upside-down image.
                originalBitmap = BitmapUtils.rotateBitmap(originalBitmap, 270.0F);
                // Handing the rotated bitmap back to the crop view is what makes the turn visible;
                // the view itself is never rotated.
                cropImageView.setImageToCrop(originalBitmap);
            }
        });

        // 右旋按钮：旋转 90 度
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quarter turn clockwise. One left tap and one right tap cancel out, since 270 +
                // 90 = 360.
                originalBitmap = BitmapUtils.rotateBitmap(originalBitmap, 90.0F);
                cropImageView.setImageToCrop(originalBitmap);
            }
        });

        // 识别按钮：执行裁剪并识别
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndRecognize();
            }
        });

        // 取消按钮：退出页面
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 启用自动扫描裁剪（自动检测文档边缘）
        cropImageView.setAutoScanEnable(true);
    }

    private void initViews() {
        ivBack = findViewById(ViewIds.iv_back);
        cropImageView = findViewById(ViewIds.iv_crap_view);
        autoScanButton = findViewById(ViewIds.iv_auto);
        rotateLeftButton = findViewById(ViewIds.tv_left);
        rotateRightButton = findViewById(ViewIds.tv_right);
        scanButton = findViewById(ViewIds.tv_scan);
        scanAnimView = findViewById(ViewIds.scan_anim_view);
        cancelButton = findViewById(ViewIds.tv_cancel);
    }

    private void initViewModel() {
        // OCR ViewModel
        ocrViewModel = new ViewModelProvider(this).get(ImageRecognizeViewModel.class);

        // 错误信息
        ocrViewModel.stringData.observe(this, createErrorObserver());

        // 关闭 Loading，结果为 1 时跳转到 ProductActivity
        ocrViewModel.integerData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                dismissLoading();
                // The null check comes first so an empty value is never unboxed. Any value other
                // than 1 only closes the loading state and the scan overlay.
                if (result != null && result == 1) {
                    ProductActivity.start(SmartCropImageActivity.this);
                }
            }
        });

        // 识别成功：保存记录 + 跳转到 TTSActivity 展示文字
        ocrViewModel.recognizedText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // finish() runs after startWithText, so this page leaves the stack once the text
                // page is open and pressing back there does not return to the crop view.
                new ViewModelProvider(SmartCropImageActivity.this)
                        .get(MediaConvertViewModel.class).saveTrialRecord(300, "");
                recordOcrText(text);
                dismissLoading();
                TTSActivity.startWithText(SmartCropImageActivity.this, text);
                finish();
            }
        });
    }

    /**
     * 注册 ActivityResult 选图回调。
     * <p>
     * 回调内容：加载选中的图片到 originalBitmap，显示到裁剪视图；失败或取消时关闭页面。
     */
    private void registerPickImageLauncher() {
        // registerForActivityResult must be called while the activity is being created, before it
        // is started. That is why onCreate calls this before pickImageFromGallery launches the
        // picker.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Cancelling the gallery gives a non-OK code and usually no data. In any
                        // of the three cases the page closes, because without an image it has
                        // nothing to crop.
                        if (result == null || result.getData() == null
                                || result.getResultCode() != RESULT_OK) {
                            // 用户取消选图，关闭页面
                            finish();
                            return;
                        }
                        Uri uri = result.getData().getData();
                        try {
                            // A failed decode ends either as null or as an IOException from
                            // opening the Uri, and both close the page. Only a non-null bitmap
                            // becomes the new originalBitmap.
                            Bitmap bitmap = loadBitmapFromUri(uri);
                            if (bitmap != null) {
                                originalBitmap = bitmap;
                                // 显示图片到裁剪视图（CropImageView 会自动执行边缘检测）
                                cropImageView.setImageToCrop(originalBitmap);
                            } else {
                                finish();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
    }

    // =========================================================================
    // OCR 识别流程
    // =========================================================================

    /**
     * 记录识别文字（截取前 300 字）
     */
    private void recordOcrText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Keeps at most the first 300 chars, so a 450-char result is cut to 300 and a 120-char
        // result is sent whole. Null or empty text already returned above, so nothing is reported
        // in that case.
        String content = text.length() > 300 ? text.substring(0, 300) : text;
        String userLabel = UserLabel.build();
        // The report has three parts separated by newlines: the fixed tag OCR_Simple, the user
        // label, then the possibly shortened text.
        new ViewModelProvider(this).get(AsrRepository.class)
                .report("OCR_Simple\n" + userLabel + "\n" + content);
    }

    // =========================================================================
    // 公共启动方式
    // =========================================================================

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SmartCropImageActivity.class));
    }

    // =========================================================================
    // 内部方法：裁剪并识别
    // =========================================================================

    /**
     * 图片裁剪 + 调用 OCR 识别
     * <p>
     * - 调用 CropImageView.crop() 获取裁剪后的 Bitmap
     * - 如果裁剪失败（返回 null），使用原始图片作为 fallback
     * - 显示扫描动画覆盖层（scanAnimView）
     * - 调用 viewModel.recognizeBitmap(bitmap) 执行 OCR 识别
     */
    private void cropAndRecognize() {
        Bitmap croppedBitmap = null;
        try {
            // Any Throwable from crop() is caught so that a failed crop still reaches recognition.
            // A toast is shown and the check below falls back to the whole originalBitmap.
            croppedBitmap = cropImageView.crop();
        } catch (Throwable t) {
            ToastUtils.showToastMessage("裁剪失败");
        }

        // 如果裁剪失败，使用原始图片
        if (croppedBitmap == null || croppedBitmap.isRecycled()) {
            croppedBitmap = originalBitmap;
        }

        // 显示扫描动画覆盖层
        scanAnimView.setVisibility(View.VISIBLE);
        // The overlay made visible just above stays up until dismissLoading runs from the
        // integerData or recognizedText observer.
        ocrViewModel.recognizeBitmap(croppedBitmap);
    }

    /**
     * 启动相册选图
     * <p>
     * 使用 Intent.ACTION_PICK 启动系统相册选图页。
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageLauncher.launch(intent);
    }

    /**
     * 从 Uri 加载 Bitmap（返回 null 表示失败）
     * <p>
     * 使用 inSampleSize=3 降采样以降低内存占用。
     */
    private Bitmap loadBitmapFromUri(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds the sample size down to a power of two, so 3 decodes at half width
        // and half height. A 4000 x 3000 photo becomes about 2000 x 1500, a quarter of the pixels.
        options.inSampleSize = 3;
        // try-with-resources closes the descriptor once decoding returns or throws.
        try (AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r")) {
            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        }
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    public void dismissLoading() {
        // Both observers that call dismissLoading here run after recognition has answered, so
        // ending the loading state always takes the scan overlay away too.
        super.dismissLoading();
        // 同时隐藏扫描动画覆盖层
        scanAnimView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_smart_crop_image);
        // The order is required. The views must exist before bindClickListeners uses them, and the
        // launcher must be registered before pickImageFromGallery calls launch on it. Because the
        // gallery is opened from onCreate, it opens again whenever the activity is recreated.
        initViews();
        initViewModel();
        bindClickListeners();
        registerPickImageLauncher();
        // 立即弹出系统相册选图
        pickImageFromGallery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is also set to null, so later reads find no image rather than a recycled one.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }
}
