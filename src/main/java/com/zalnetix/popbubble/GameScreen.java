package com.zalnetix.popbubble;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zalnetix.myframework.Game;
import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Screen;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.imp.AndroidInput;
import com.zalnetix.myframework.imp.AndroidPixmap;

import java.util.List;

/**
 * Holds the stages loaded from the DB, the current index, the world and the tutorial hand.
 * MyRenderView reads these fields every frame.
 */
public class GameScreen extends Screen {
    public enum GameState {
        Running,
        Paused,
        Clear,
        Failure
    }

    public MyGame game;
    public GameState state = GameState.Paused;

    public DB db;

    //보드 배열 (게임의 메인 객체들은 벌판이라는 객체 안에 속해있다. 저장된 DB를 통해 불러 오게 되고 이 리스트는 DB에서 불러온 리스트 이다.)
    public List<Stage> stages;



    //현재 보드 위치
    public int stageIndex = 0;





    //시도 횟수 (스타 체크)
    public int playCount = 0;

    //스테이지 텍스트 처리
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    public int tx;
    public int ty;


    // 벌판
    public World world;


    // 핸드
    public Hand hand = new Hand();


    public GameScreen(Game game) {
        super(game);

        this.game = (MyGame) game;
        db = new DB(this.game);
        // The list is indexed by stageNumber - 1, so stage numbers must run consecutively from 1
        // in list order.
        stages = db.getStage();

        world = new World(game);

        //텍스트 설정
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTypeface(Assets.typeface);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(Assets.boardRadius[0][2] * 2);

        int stageNumber = this.game.stageNumber;
        ((AndroidInput) this.game.input).getTouchEvents().clear();
        // Stage 1 maps to index 0. A stageNumber of 0 or past the list size throws in stages.get.
        stageIndex = stageNumber - 1;
        playCount = 1;
        //스테이지 텍스트 설정 (화면 오른쪽 위)
        int textWidth = (int) textPaint.measureText(Integer.toString(stages.get(stageIndex).number));
        // ascent() is negative, so the sum is descent minus the ascent's size. For example, ascent
        // -40 and descent 10 give -30, and ty = 45.
        int textHeight = (int) textPaint.ascent() + (int) textPaint.descent();
        Typeface tempTypeface = Assets.typeface;
        // Right-aligns the number 10 px left of x = 720. For example, a 50 px wide label starts at
        // x = 660.
        tx = 720 - textWidth - 10;
        ty = -textHeight + 15;
        //클리어후 다음단계, 홈에서 스테이지 변경에 따른 스테이지 설정
        boolean ready = world.setStage(stages.get(stageIndex).number, stages.get(stageIndex).burst);
        this.game.stageNumber = stages.get(stageIndex).number;

        // The state is restored from the game object, or paused when setStage failed.
        state = ready ? this.game.state : GameState.Paused;
    }


    /**
     * Starts a stage fresh: drops queued touches so old taps are not replayed, resets playCount to
     * 1, reloads the world, places the hand, and sets Running, or Paused when the world cannot be
     * set up, on both screen and game.
     */
    public void setStage(int stageNumber) {
        ((AndroidInput) game.input).getTouchEvents().clear();
        stageIndex = stageNumber - 1;
        playCount = 1;
        //스테이지 텍스트 설정 (화면 오른쪽 위)
        int textWidth = (int) textPaint.measureText(Integer.toString(stages.get(stageIndex).number));
        int textHeight = (int) textPaint.ascent() + (int) textPaint.descent();
        Typeface tempTypeface = Assets.typeface;
        tx = 720 - textWidth - 10;
        ty = -textHeight + 15;
        //클리어후 다음단계, 홈에서 스테이지 변경에 따른 스테이지 설정
        boolean ready = world.setStage(stages.get(stageIndex).number, stages.get(stageIndex).burst);
        //핸드 터치
        setHandTouch();

        state = ready ? GameState.Running : GameState.Paused;
        game.stageNumber = stages.get(stageIndex).number;
        game.state = state;
    }


    public final void renderBlock(Graphics tempGraphics) {
        //보드 그리기
        for (int iBlockY = 0; iBlockY < stages.get(stageIndex).boardCount; iBlockY++) {
            for (int iBlockX = 0; iBlockX < stages.get(stageIndex).boardCount; iBlockX++) {
                tempGraphics.drawPixmap(Assets.boardPixmap[stages.get(stageIndex).blockIndex], iBlockX * Assets.boardBlock[stages.get(stageIndex).blockIndex] + Assets.margin[stages.get(stageIndex).blockIndex], iBlockY * Assets.boardBlock[stages.get(stageIndex).blockIndex] + Assets.margin[stages.get(stageIndex).blockIndex] + Assets.boardRectangle.top);
            }
        }
    }

    public final void renderBubble(Graphics tempGraphics) {
        //버블 그리기
        if (world.BubbleList.size() > 0) {
            for (Bubble tempBubble : world.BubbleList) {
                if (tempBubble.activity) {
                    // The pixmap is chosen by block index, direction and size. Subtracting the
                    // radius from the centre puts the bitmap's corner at the circle's bounding
                    // box.
                    tempGraphics.drawPixmap(Assets.bubblePixmap[tempBubble.blockIndex][tempBubble.direction][tempBubble.size], tempBubble.circle.center.x - tempBubble.circle.radius, tempBubble.circle.center.y - tempBubble.circle.radius);
                }
            }
        }
    }

    public final void renderBurst(Graphics tempGraphics) {
        //버스트 버튼 그리기 - 좌표는 고정
        for (int iBurst = 0; iBurst < world.burst; iBurst++) {
            ((AndroidGraphics) tempGraphics).canvas.drawBitmap(((AndroidPixmap) Assets.burstBubblePixmap).bitmap, iBurst * Assets.boardRadius[0][2] * 2 + 10, 10, null);
        }
    }


    public final void renderFlyBubble(Graphics tempGraphics) {
        //비행 버블
        if (world.flyBubbleList.size() > 0) {
            for (FlyBubble tempFlyBubble : world.flyBubbleList) {
                if (tempFlyBubble.activity) {
                    tempGraphics.drawPixmap(Assets.flyBubblePixmap[stages.get(stageIndex).blockIndex], tempFlyBubble.circle.center.x - tempFlyBubble.circle.radius, tempFlyBubble.circle.center.y - tempFlyBubble.circle.radius);
                }
            }
        }
    }

    public final void renderObstacle(Graphics tempGraphics) {
        //벽돌 그리기 - 버블과 같이 정렬된다.
        if (world.obstacleList.size() > 0) {
            for (Obstacle tempObstacle : world.obstacleList) {
                tempGraphics.drawPixmap(Assets.obstaclePixmap[stages.get(stageIndex).blockIndex], tempObstacle.rectangle.left, tempObstacle.rectangle.top);
            }
        }
    }

    public final void renderPopBubble(Graphics tempGraphics, float deltaTime) {
        //펍 버블
        if (world.popBubbleList.size() > 0) {
            for (PopBubble tempPopBubble : world.popBubbleList) {
                if (tempPopBubble.activity) {
                    tempPopBubble.startTime += deltaTime;
                    // Frames advance every 0.07 s. At 0.49 s the index reaches 7, so that last
                    // frame is still drawn while the pop turns inactive.
                    tempPopBubble.index = (int) (tempPopBubble.startTime / 0.07f) % 8;
                    //마지막 프레임이면 종료
                    if (tempPopBubble.index >= 7)
                        tempPopBubble.activity = false;
                    tempGraphics.drawPixmap(Assets.popBubblePixmap[stages.get(stageIndex).blockIndex][tempPopBubble.index], tempPopBubble.x, tempPopBubble.y);
                }
            }
        }
    }

    /**
     * The tutorial hand points at fixed board cells for stages 1 to 3 only; every other stage
     * hides it.
     */
    public final void setHandTouch() {
        switch (stages.get(stageIndex).number) {
            case 1:
                hand.set(4, 5);
                break;
            case 2:
                hand.set(3, 1);
                break;
            case 3:
                hand.set(1, 1);
                break;
            default:
                hand.activity = false;
                break;
        }
    }


}
