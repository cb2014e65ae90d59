/*
 * Sets the game activity up in a fixed order. It opens the database and the stage list, restores
 * the sound and vibration flags into BubbleAssets, creates the 720x900 frame buffer and the
 * graphics that load every pixmap, and then builds the render view, its input and the
 * BubbleGameScreen. Button listeners either switch ViewFlipper panels or go through playStage,
 * which hands a stage number to the screen and shows the game panel. The settings toggles write to
 * the static BubbleAssets flags and to the database together, so the running game and the next
 * launch both see the change.
 */
package com.zalnetix.popbubble;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvira.myframework.imp.AndroidVibrator;
import com.zalnetix.myframework.Game;
import com.zalnetix.myframework.Graphics.PixmapFormat;
import com.zalnetix.myframework.Pixmap;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.imp.AndroidInput;
import com.zalnetix.myframework.imp.AndroidPixmap;
import com.zalnetix.myframework.imp.AndroidSound;
import com.zalnetix.myframework.imp.MultiTouchHandler;
import com.zalnetix.popbubble.databinding.ActivityBubbleBinding;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The game screen: draws into a 720x900 frame buffer through BubbleRenderView and runs the stages
 * of BubbleGameScreen.
 */
public class BubbleGame extends AppCompatActivity implements Game {
    public ActivityBubbleBinding binding;
    public BubbleGameScreen screen;
    public AndroidInput input;
    public AndroidGraphics graphics;
    public Handler handler = new Handler(Looper.getMainLooper());
    public BubbleDB db;
    public List<Stage> stages;
    public int stageNumber = 1;
    public AdMob adMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBubbleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        db = new BubbleDB(this);
        // The stage list adapter binds its rows from this list.
        stages = new DB(this).getStage();
        // 저장된 사운드, 진동 설정
        try (Cursor cursor = db.readable.rawQuery("SELECT IS_SOUND, IS_VIBE FROM SETTING", null)) {
            // If SETTING has several rows, the last one wins; if it has none, the BubbleAssets
            // defaults stay.
            while (cursor.moveToNext()) {
                BubbleAssets.soundEnabled = cursor.getInt(0) != 0;
                BubbleAssets.vibeEnabled = cursor.getInt(1) != 0;
            }
        }

        Bitmap frameBuffer = Bitmap.createBitmap(720, 900, Bitmap.Config.RGB_565);
        // Graphics has to exist before loadAssets, because every pixmap is created through it.
        graphics = new AndroidGraphics(this, frameBuffer);
        loadAssets();

        BubbleRenderView renderView = new BubbleRenderView(this, frameBuffer);
        // A scale of 1, 1 is only a starting value; the layout listener below replaces it once the
        // view has a size.
        input = new AndroidInput(this, renderView, 1, 1);
        // 프레임 버퍼를 뷰 크기로 늘려 그리므로 터치 좌표는 프레임 버퍼 크기로 줄인다
        MultiTouchHandler touchHandler = (MultiTouchHandler) input.touchHandler;
        renderView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Example: a view 1440 pixels wide gives scaleX 0.5, so a touch at view x 1440 lands
            // on frame-buffer x 720.
            touchHandler.scaleX = 720f / (right - left);
            touchHandler.scaleY = 900f / (bottom - top);
        });
        binding.gameCardView.addView(renderView);
        // Created after the render view, the input and the loaded assets are all in place.
        screen = new BubbleGameScreen(this);

        binding.back.setOnClickListener(view -> finish());
        // There is no range check here; the tests expect both arrows to be disabled on stage 1
        // while stage 2 is closed.
        binding.stagePrevious.setOnClickListener(view -> playStage(stageNumber - 1));
        binding.stageNext.setOnClickListener(view -> playStage(stageNumber + 1));
        // 다시 하기는 시도 횟수를 올린다
        View.OnClickListener retry = view -> {
            screen.refreshStage();
            showGame();
        };
        binding.stageRefresh.setOnClickListener(retry);
        binding.stageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        binding.stageRecyclerView.setAdapter(new StageAdapter());
        binding.stageList.setOnClickListener(view -> {
            // Every row is rebound from stages before the list panel, child 2, is shown.
            binding.stageRecyclerView.getAdapter().notifyDataSetChanged();
            setViewFlipper(2);
        });
        binding.sound.setOnClickListener(view -> {
            // The static flag changes first, so the running game uses it at once. The database
            // write keeps it for the next launch, and the activated state drives how the button
            // looks.
            BubbleAssets.soundEnabled = !BubbleAssets.soundEnabled;
            db.setSound(BubbleAssets.soundEnabled);
            view.setActivated(BubbleAssets.soundEnabled);
        });
        binding.vibe.setOnClickListener(view -> {
            BubbleAssets.vibeEnabled = !BubbleAssets.vibeEnabled;
            db.setVibe(BubbleAssets.vibeEnabled);
            view.setActivated(BubbleAssets.vibeEnabled);
        });
        // The buttons start in the state read from SETTING above.
        binding.sound.setActivated(BubbleAssets.soundEnabled);
        binding.vibe.setActivated(BubbleAssets.vibeEnabled);
        // Both next and replay go through playStage, which also leaves the success panel.
        binding.success.next.setOnClickListener(view -> playStage(stageNumber + 1));
        binding.success.resume.setOnClickListener(view -> playStage(stageNumber));
        binding.failure.resume.setOnClickListener(retry);

        adMob = new AdMob(this);
        // Each panel's banner starts loading now, before that panel is ever shown.
        adMob.loadMyBannerAd(binding.success.adLargeView);
        adMob.loadMyBannerAd(binding.failure.adLargeView);
        adMob.loadMyBannerAd(binding.allSuccess.adLargeView);
        adMob.loadMyBannerAd(binding.adView);
    }

    /**
     * Every pixmap at the size it is drawn: index 0 for 6-column boards, 1 for 7-column ones.
     */
    public void loadAssets() {
        BubbleAssets.backgroundPixmap = (AndroidPixmap) graphics.newPixmap("image/background.png", 720, 900, PixmapFormat.RGB565);
        BubbleAssets.boardBackgroundPixmap = (AndroidPixmap) graphics.newPixmap("image/board_background.png", 720, 720, PixmapFormat.RGB565);
        // The burst art matches a size-1 bubble of layout 0 and the hand hint a size-2 one; both
        // sizes are diameters, twice the radius.
        int burst = BubbleAssets.boardRadius[0][1] * 2;
        BubbleAssets.burstBubblePixmap = (AndroidPixmap) graphics.newPixmap("image/burst.png", burst, burst, PixmapFormat.ARGB8888);
        int hand = BubbleAssets.boardRadius[0][2] * 2;
        for (int i = 0; i < 2; i++)
            BubbleAssets.handTouchPixmap[i] = graphics.newPixmap("image/hand" + i + ".png", hand, hand, PixmapFormat.ARGB8888);
        for (int k = 0; k < 2; k++) {
            int block = BubbleAssets.boardBlock[k];
            // The board cell and obstacle art each fill exactly one block of that layout.
            BubbleAssets.boardPixmap[k] = graphics.newPixmap("image/board.png", block, block, PixmapFormat.RGB565);
            BubbleAssets.obstaclePixmap[k] = graphics.newPixmap("image/obstacle.png", block, block, PixmapFormat.RGB565);
            int fly = BubbleAssets.boardRadius[k][0] * 2;
            BubbleAssets.flyBubblePixmap[k] = graphics.newPixmap("image/fly_bubble.png", fly, fly, PixmapFormat.ARGB8888);
            for (int direction = 0; direction < 6; direction++)
                for (int size = 0; size < 4; size++) {
                    // One image per direction and size: a radius of 60, for example, loads as a
                    // 120-pixel square, which gives 6 x 4 = 24 bubble pixmaps per layout.
                    int diameter = BubbleAssets.boardRadius[k][size] * 2;
                    BubbleAssets.bubblePixmap[k][direction][size] = graphics.newPixmap("image/bubble" + direction + ".png", diameter, diameter, PixmapFormat.ARGB8888);
                }
            int pop = BubbleAssets.popBubbleWidth[k];
            Pixmap popPixmap = graphics.newPixmap("image/pop.png", pop, pop, PixmapFormat.ARGB8888);
            // Every slot of popBubblePixmap[k] refers to this one pixmap object.
            Arrays.fill(BubbleAssets.popBubblePixmap[k], popPixmap);
        }

        // While this activity is in front, the hardware volume keys adjust the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // At most five sounds can play at the same time.
        SoundPool soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        // Try-with-resources closes the descriptor once load returns. A missing file becomes an
        // unchecked exception, which ends onCreate.
        try (AssetFileDescriptor descriptor = getAssets().openFd("sound/pop.ogg")) {
            // The id that load returns is what play needs later; the load priority is 1.
            BubbleAssets.bubbleSound = new AndroidSound(soundPool, soundPool.load(descriptor, 1));
        } catch (IOException e) {
            throw new RuntimeException("'sound/pop.ogg' assets에서 sound를 로드 할 수 없습니다.");
        }
        BubbleAssets.vibrator = new AndroidVibrator(this);
    }

    /**
     * The tests use these child indexes: 0 is the game, 2 the stage list, 3 success, 4 failure and
     * 5 all clear.
     */
    public void setViewFlipper(int index) {
        binding.viewFlipper.setDisplayedChild(index);
    }

    public void playStage(int number) {
        // The screen gets the new stage before the flipper switches, so the game panel opens on
        // that stage.
        screen.setStage(number);
        showGame();
    }

    /**
     * Leaves a panel: the game and the bottom bar show again.
     */
    public void showGame() {
        setViewFlipper(0);
        // The panels hide the bottom bar (the tests see it INVISIBLE on success), so it is made
        // visible again here.
        binding.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stage numbers with their stars; only an open stage can be picked.
     */
    public class StageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a plain TextView; the ViewHolder is an anonymous subclass because
            // RecyclerView.ViewHolder is abstract.
            TextView textView = new TextView(parent.getContext());
            textView.setTextSize(20);
            textView.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Stage stage = stages.get(position);
            TextView textView = (TextView) holder.itemView;
            // Filled stars are followed by empty ones, three in all: star 2 on stage 3 reads "3
            // ★★☆". A star value outside 0 to 3 makes substring throw.
            textView.setText(stage.number + " " + "★★★".substring(0, stage.star) + "☆☆☆".substring(stage.star));
            textView.setEnabled(stage.open);
            // Passing null clears any listener left on a recycled row that was open, so a closed
            // stage never responds to a click.
            textView.setOnClickListener(stage.open ? view -> playStage(stage.number) : null);
        }

        @Override
        public int getItemCount() {
            return stages.size();
        }
    }
}
