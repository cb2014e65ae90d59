/*
 * Runs the game loop on its own thread while running is true. Each pass measures the elapsed
 * seconds. When the current GameScreen is Running, it turns released taps into bubble growth or
 * pops and advances the world. On a clear or failure it records the result and posts a runnable to
 * game.handler. Every pass then draws the scene through the game's Graphics and stretches
 * frameBuffer onto the surface.
 */
package com.zalnetix.popbubble;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Input;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.imp.AndroidInput;
import com.zalnetix.myframework.imp.AndroidPixmap;
import com.zalnetix.myframework.math.Circle;

import java.util.List;

//SurfaceView를 상속받고 Runnable 인터페이스 까지 구현 - 랜더링을 위한 준비
public class MyRenderView extends SurfaceView implements Runnable {
    public MyGame game;
    /**
     * Not started here; the constructor only stores the holder, game and frame buffer.
     */
    public Thread renderThread = null;

    //쓰레드 제어를 위한 조작 변수
    public volatile boolean running = false;
    public SurfaceHolder holder;
    // 프레임 버퍼
    public Bitmap frameBuffer;

    public MyRenderView(MyGame game, Bitmap frameBuffer) {
        super(game);
        holder = getHolder();
        this.game = game;
        this.frameBuffer = frameBuffer;
    }

    public void run() {
        //렉트 선언 이후 매번 new를 생성 하지 말고 초기에만 한번 생성해서 계속 사용한다.
        Rect dstRect = new Rect();
        long startTime = System.nanoTime();

        // While the surface is invalid the loop spins without touching startTime, so the waiting
        // time lands in the next deltaTime.
        while (running) {
            //이미 붙은 SurfaceView가 있으니까 안붙여진 경우 검사
            if (!holder.getSurface().isValid()) continue;

            //넘어가는 틱 시간 계산
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            // Resetting right after the delta makes each frame measure only its own gap; a
            // 16,000,000 ns gap gives deltaTime 0.016.
            startTime = System.nanoTime();

            // Assumes game.screen is a GameScreen; its state decides whether input and world logic
            // run this frame.
            GameScreen tempGameScreen = ((GameScreen) game.screen);

            //Update
            if (tempGameScreen.state == GameScreen.GameState.Running) {
                //TouchEvent 가져오기
                List<Input.TouchEvent> TouchEvents = ((AndroidInput) tempGameScreen.game.input).getTouchEvents();
                // Only type 1 events are acted on, and only while world.touchable is set; after a
                // hit sets it false, later events in the list are skipped until something sets it
                // back.
                int iLen = TouchEvents.size();
                for (int i = 0; i < iLen; i++) {
                    Input.TouchEvent tempTouchEvent = TouchEvents.get(i);
                    //터치이벤트가 눌렀다가 떼는(ACTION_UP) 이벤트 일경우
                    if (tempTouchEvent.type == 1) {
                        //Touch 유무 확인
                        if (tempGameScreen.world.touchable) {
                            for (int iBubble = 0; iBubble < tempGameScreen.world.BubbleList.size(); iBubble++) {
                                //터치 이벤트 일경우 버블을 눌렀는가? 액티비티가 켜있을때만 검사
                                if (tempGameScreen.world.BubbleList.get(iBubble).activity) {
                                    //터치 좌표가 버블 원 안에 있는가?
                                    Circle tempCircle = tempGameScreen.world.BubbleList.get(iBubble).circle;
                                    float distanceX = tempCircle.center.x - tempTouchEvent.x;
                                    float distanceY = tempCircle.center.y - tempTouchEvent.y;
                                    // Squared distances avoid a square root: a bubble at (100,
                                    // 100) with radius 40 and a tap at (130, 120) gives 900 + 400
                                    // = 1300 < 1600, a hit; a tap exactly on the edge misses.
                                    if (distanceY * distanceY + distanceX * distanceX < tempCircle.radius * tempCircle.radius) {
                                        //버스트 체크
                                        if (tempGameScreen.world.BubbleList.get(iBubble).size < 3) {
                                            // Sizes 0 to 2 grow by one; the pre-increment writes
                                            // the field before setSize receives the same value. A
                                            // tap at size 3 pops instead.
                                            tempGameScreen.world.BubbleList.get(iBubble).setSize(++tempGameScreen.world.BubbleList.get(iBubble).size);
                                        } else {
                                            // Popping hides the bubble and starts a pop animation
                                            // in the slot from inactivityPopBubble, offset by half
                                            // the pop image width to centre it. It also launches a
                                            // fly bubble in the bubble's direction.
                                            tempGameScreen.world.BubbleList.get(iBubble).activity = false;

                                            //펍 버블 생성
                                            tempGameScreen.world.popBubbleList.get(tempGameScreen.world.inactivityPopBubble()).set(tempGameScreen.world.BubbleList.get(iBubble).circle.center.x - Assets.popBubbleWidth[tempGameScreen.stages.get(tempGameScreen.stageIndex).blockIndex] / 2, tempGameScreen.world.BubbleList.get(iBubble).circle.center.y - Assets.popBubbleWidth[tempGameScreen.stages.get(tempGameScreen.stageIndex).blockIndex] / 2);
                                            //비행 버블 생성
                                            tempGameScreen.world.addFlyBubble(tempGameScreen.world.BubbleList.get(iBubble).circle.center.x, tempGameScreen.world.BubbleList.get(iBubble).circle.center.y, tempGameScreen.world.BubbleList.get(iBubble).direction, tempGameScreen.world.BubbleList.get(iBubble).blockIndex);
                                        }
                                        // Every accepted tap spends one burst, whether it grew or
                                        // popped the bubble; renderBurst draws one icon per
                                        // remaining burst.
                                        --tempGameScreen.world.burst;
                                        //연타로 인한 버블을 눌러 무한대로 사운드가 중접 재생 방지
                                        tempGameScreen.world.touchable = false;
                                        Assets.playSound(Assets.bubbleSound, 0.5f);
                                        //눌을 버블은 하나이므로 루프 탈출
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                //월드 업데이트 결과 (1: 클리어, 2: 실패)
                switch (tempGameScreen.world.update(deltaTime, true)) {
                    // update returns 1 for a clear and 2 for a failure; any other value keeps the
                    // stage running.
                    case 1:
                        tempGameScreen.state = GameScreen.GameState.Clear;

                        int tempStar = 0;
                        // Stars follow the attempt count: playCount 1 gives 3, 2 or 3 gives 2, and
                        // 4 or more gives 1; e.g. a third try earns 2.
                        if (tempGameScreen.playCount <= 1) {
                            tempStar = 3;
                        } else if (tempGameScreen.playCount <= 3) {
                            tempStar = 2;
                        } else {
                            tempStar = 1;
                        }

                        //현재 클리어 정보 업데이트
                        if (tempStar > tempGameScreen.stages.get(tempGameScreen.stageIndex).star) {
                            // Only a better result is stored, so replaying never lowers a stage's
                            // star count. Memory keeps it once the database has it.
                            SQLiteOpenHelper temp = tempGameScreen.db;
                            // db starts null so finally can close it; if opening throws, the close
                            // call fails too and its own catch absorbs that.
                            SQLiteDatabase db = null;

                            try {
                                db = temp.getWritableDatabase();
                                // The star and stage number are bound as string arguments, and the
                                // row is also marked cleared.
                                db.execSQL("UPDATE STAGE SET IS_CLEAR = 1, STAR = ? WHERE NUMBER = ?", new String[]{Integer.toString(tempStar), Integer.toString(tempGameScreen.stages.get(tempGameScreen.stageIndex).number)});
                                // Memory changes only if the write did not throw, so a failed
                                // write leaves both copies as they were.
                                tempGameScreen.stages.get(tempGameScreen.stageIndex).star = tempStar;
                            } catch (Exception e) {
                            } finally {
                                try {
                                    db.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                        //다음 스테이지 열기
                        if (tempGameScreen.stageIndex + 1 < tempGameScreen.stages.size()) {
                            // Opens the next stage only if it exists and is still locked. The
                            // in-memory flag is set once the write succeeds.
                            if (!tempGameScreen.stages.get(tempGameScreen.stageIndex + 1).open) {
                                SQLiteOpenHelper temp = tempGameScreen.db;
                                SQLiteDatabase db = null;

                                try {
                                    db = temp.getWritableDatabase();
                                    db.execSQL("UPDATE STAGE SET IS_OPEN = 1 WHERE NUMBER = ?", new String[]{Integer.toString(tempGameScreen.stages.get(tempGameScreen.stageIndex + 1).number)});
                                    tempGameScreen.stages.get(tempGameScreen.stageIndex + 1).open = true;
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        db.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }


                        //업적 설정
                        try {
                            // Each threshold reached unlocks its achievement on every clear, e.g.
                            // 120 unlocks the 50 and 100 ones; any exception here, including from
                            // the lookup, is swallowed.
                            int iWinStar = tempGameScreen.db.getWinStar();
                            if (iWinStar >= 50) {
                                tempGameScreen.game.playGameManager.unlockAchievements(tempGameScreen.game.getString(R.string.achievement_win_a_star__50));
                            }
                            if (iWinStar >= 100) {
                                tempGameScreen.game.playGameManager.unlockAchievements(tempGameScreen.game.getString(R.string.achievement_win_a_star__100));
                            }
                            if (iWinStar >= 200) {
                                tempGameScreen.game.playGameManager.unlockAchievements(tempGameScreen.game.getString(R.string.achievement_win_a_star__200));
                            }
                        } catch (Exception e) {
                        }

                        // The clear screen comes 100 ms later through game.handler, so that view
                        // work runs on the handler's thread, not this one.
                        tempGameScreen.game.handler.postDelayed(new ClearRunnable(tempGameScreen.game, tempStar), 100);
                        // Mirroring the state into game lets a new GameScreen restore it in its
                        // constructor.
                        tempGameScreen.game.state = tempGameScreen.state;
                        break;
                    case 2:
                        tempGameScreen.state = GameScreen.GameState.Failure;
                        tempGameScreen.game.state = tempGameScreen.state;

                        tempGameScreen.game.handler.postDelayed(new FailureRunnable(tempGameScreen.game, tempGameScreen.playCount), 100);
                        break;
                }
            }

            //클리어나 실패에 대한 애니메이션 처리
            if (tempGameScreen.state == GameScreen.GameState.Clear) {
                //버블 버스트 팝
                tempGameScreen.world.update(deltaTime, false);
            }
            // Clear and Failure keep advancing the world with the second argument false, and no
            // touch events are read in these states.
            if (tempGameScreen.state == GameScreen.GameState.Failure) {
                //세상 멈추고
                tempGameScreen.world.update(deltaTime, false);
            }

            //Present
            //업데이트 이후에 화면에 그리기를 담당하는 부분
            //프레임 버퍼가 가진 백그라운드로 그려주고
            GameScreen renderScreen = (GameScreen) game.screen;
            // Drawing order sets the layering: background, board, stage number, blocks, burst
            // icons, obstacles, bubbles, fly bubbles, pop bubbles, then the hand on top.
            Graphics renderGraphics = renderScreen.game.graphics;

            // An exception anywhere in the drawing is swallowed, and the frame buffer is still
            // posted below.
            try {
                ((AndroidGraphics) renderGraphics).canvas.drawBitmap(((AndroidPixmap) Assets.backgroundPixmap).bitmap, 0, 0, null);
                //보드 백그라운드 그리기
                renderGraphics.drawPixmap(Assets.boardBackgroundPixmap, Assets.boardRectangle.left, Assets.boardRectangle.top);
                //현재 스테이지 변호 그리기
                ((AndroidGraphics) renderGraphics).canvas.drawText(Integer.toString(renderScreen.stages.get(renderScreen.stageIndex).number), renderScreen.tx, renderScreen.ty, renderScreen.textPaint);
                //그래픽업데이트
                renderScreen.renderBlock(renderGraphics);
                renderScreen.renderBurst(renderGraphics);
                renderScreen.renderObstacle(renderGraphics);
                renderScreen.renderBubble(renderGraphics);
                renderScreen.renderFlyBubble(renderGraphics);
                // Also advances each pop animation's timer, so pops progress only as frames are
                // drawn.
                renderScreen.renderPopBubble(renderGraphics, deltaTime);
                if (renderScreen.hand.activity) {
                    renderScreen.hand.startTime += deltaTime;
                    // Hand frames alternate every half second: startTime 1.2 gives 1.2 / 0.5 =
                    // 2.4, truncated to 2, and 2 % 2 = 0.
                    renderScreen.hand.index = (int) (renderScreen.hand.startTime / 0.5f) % 2;
                    renderGraphics.drawPixmap(Assets.handTouchPixmap[renderScreen.hand.index], renderScreen.hand.x, renderScreen.hand.y);
                }

            } catch (Exception e) {
            }
            // 결과적으로 프레임 버퍼에 그려진것을 실제 캔버스 크기에 맞춰 그대로 그려 주게 된다.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // The clip bounds give the surface size, and drawBitmap with a null source
                // rectangle stretches the whole frame buffer to fill it.
                canvas.getClipBounds(dstRect);
                canvas.drawBitmap(frameBuffer, null, dstRect, null);
                // Pairs with lockCanvas; when no canvas is returned, this frame is not shown.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

}
