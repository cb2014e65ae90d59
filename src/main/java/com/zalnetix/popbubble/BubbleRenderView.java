/*
 * Runs the game loop on its own thread while the surface exists. Each pass measures the frame
 * time, handles taps on bubbles while playing, advances BubbleGameManager, and on a clear or
 * failure writes progress to the database and posts a result runnable. It then draws the current
 * BubbleGameScreen and scales frameBuffer onto the surface. surfaceCreated starts the thread, and
 * surfaceDestroyed clears running and waits for the thread to exit. The screen's state field
 * steers the loop: 1 handles input and scoring, 3 and 4 only keep the manager animating, and 2
 * only draws.
 */
package com.zalnetix.popbubble;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnetix.myframework.Input;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.math.Circle;

import java.util.List;

public final class BubbleRenderView extends SurfaceView implements Runnable, SurfaceHolder.Callback
{
    public BubbleGame  game;
    public Thread      renderThread = null;
    public final SurfaceHolder holder;
    /**
     * volatile so the loop sees the false written by surfaceDestroyed from another thread.
     */
    public volatile boolean running = false;
    /**
     * Scaled onto the surface's clip bounds at the end of every frame.
     */
    public Bitmap      frameBuffer;
    
    public BubbleRenderView(BubbleGame game, Bitmap frameBuffer)
    {
        super(game);
        this.game = game;
        this.frameBuffer = frameBuffer;
        this.holder = getHolder();
        this.holder.addCallback(this);
    }
    
    public void run()
    {
        // Reused each frame to receive the canvas clip bounds.
        Rect            dstRect = new Rect();
        long            startTime = System.nanoTime();
        float           deltaTime;
        int             i, j, k;
        Input.TouchEvent event;
        int             score;
        BubbleGameScreen screen;
        
        while(this.running)
        {
            // While the surface is invalid the loop spins without resetting startTime, so the next
            // valid frame's deltaTime includes the wait.
            if (this.holder.getSurface().isValid())
            {
                // Nanoseconds to seconds: 16,666,667 ns gives about 0.0167 s.
                deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
                startTime = System.nanoTime();
                // Read once here so this frame's input and update all go to one screen.
                screen = game.screen;
                if (screen.state == 1)
                {
                    List<Input.TouchEvent> touchEvents = screen.bubbleGame.input.getTouchEvents();
                    for (i = 0, j = touchEvents.size(); i < j; i++)
                    {
                        event = touchEvents.get(i);
                        // Only touch-up events count, and only while touchable. A hit clears
                        // touchable, so later events are skipped until the manager sets it again.
                        if ((event.type == Input.TouchEvent.TOUCH_UP) && screen.gameManager.touchable)
                            for (k = 0; k < screen.gameManager.BubbleList.size(); k++)
                                if (screen.gameManager.BubbleList.get(k).activity)
                                {
                                    // 터치 좌표가 버블 원 안에 있는지 검사
                                    Circle circle = screen.gameManager.BubbleList.get(k).circle;
                                    // Hit test by squared distance, with no square root: a tap 3
                                    // px right of and 4 px below the center of a radius-6 bubble
                                    // gives 9 + 16 = 25 < 36, a hit.
                                    float dx = circle.center.x - event.x;
                                    float dy = circle.center.y - event.y;
                                    if (dx * dx + dy * dy < circle.radius * circle.radius)
                                    {
                                        //터치버블 크기 증가 또는 제거
                                        if (screen.gameManager.BubbleList.get(k).size < 3)
                                            screen.gameManager.BubbleList.get(k).setSize(++screen.gameManager.BubbleList.get(k).size);
                                        else
                                        {
                                            // A tap on a size-3 bubble pops it: it goes inactive,
                                            // a pop animation is centered on it, and a fly bubble
                                            // starts from its center, direction and blockIndex.
                                            screen.gameManager.BubbleList.get(k).activity = false;
                                            
                                            //터치버블 팝버블생성
                                            PopBubble popBubble = screen.gameManager.popBubbleList.get(screen.gameManager.inactivityPopBubble());
                                            // The slot comes from inactivityPopBubble, and the
                                            // image is centered by subtracting half of
                                            // popBubbleWidth on both axes.
                                            popBubble.x = screen.gameManager.BubbleList.get(k).circle.center.x -
                                                    (BubbleAssets.popBubbleWidth[screen.bubbleGame.stages.get(screen.stageIndex).blockIndex] * 0.5f);
                                            popBubble.y = screen.gameManager.BubbleList.get(k).circle.center.y -
                                                    (BubbleAssets.popBubbleWidth[screen.bubbleGame.stages.get(screen.stageIndex).blockIndex] * 0.5f);
                                            // Resetting index and startTime restarts the animation
                                            // that renderPopBubble advances.
                                            popBubble.index = 0;
                                            popBubble.startTime = 0.0f;
                                            popBubble.activity = true;

                                            //Touch FlyBubble 생성
                                            screen.gameManager.addFlyBubble(screen.gameManager.BubbleList.get(k).circle.center.x,
                                                    screen.gameManager.BubbleList.get(k).circle.center.y,
                                                    screen.gameManager.BubbleList.get(k).direction,
                                                    screen.gameManager.BubbleList.get(k).blockIndex);
                                        }
    
                                        // Every hit, whether it grows or pops a bubble, costs one
                                        // burst, and the icon row drawn below shrinks with it.
                                        screen.gameManager.burst--;
                                        screen.gameManager.touchable = false;
                                        
                                        //버블팝 사운드 출력
                                        if (BubbleAssets.soundEnabled)
                                        {
                                            // Removing any pending sound request before posting
                                            // keeps rapid taps from queuing several plays.
                                            BubbleAssets.soundHandler.removeCallbacks(BubbleAssets.soundRunnable);
                                            BubbleAssets.soundRunnable.sound = BubbleAssets.bubbleSound;
                                            BubbleAssets.soundRunnable.volume = 0.5f;
                                            BubbleAssets.soundHandler.postDelayed(BubbleAssets.soundRunnable, 0);
                                        }
                                        // Only one bubble is handled per tap, even where circles
                                        // overlap.
                                        break;
                                    }
                                }
                    }
                    
                    // A result of 1 means the stage is cleared and 2 means it failed; any other
                    // value leaves state at 1.
                    k = screen.gameManager.update(deltaTime, true);
                    switch (k)
                    {
                        // Stars depend on attempts: the first play gives 3, the second or third 2,
                        // and any later play 1.
                        case 1: // 게임완료
                        {
                            // 별 체크 후 갱신 (마지막 스테이지 포함)
                            score = (screen.playCount <= 1) ? 3 : (screen.playCount <= 3) ? 2 : 1;
                            // Only a better score is stored, and kept in memory once written.
                            // IS_CLEAR is also written only in that case.
                            if (score > screen.bubbleGame.stages.get(screen.stageIndex).star)
                            {
                                try
                                {
                                    // If this write throws, the in-memory star is left unchanged,
                                    // so memory and the table stay in step.
                                    screen.bubbleGame.db.writable.execSQL("UPDATE STAGE SET IS_CLEAR = 1, STAR = ? WHERE NUMBER = ?",
                                            new String[]{Integer.toString(score),
                                                         Integer.toString(screen.bubbleGame.stages.get(screen.stageIndex).number)});
                                    // 별 체크 후 갱신
                                    screen.bubbleGame.stages.get(screen.stageIndex).star = score;
                                }
                                catch (Exception e)
                                {
                                    Log.d("SQLiteDatabase", "setClear: " + e.getMessage());
                                }
                            }
                            
                            // Every stage before the last goes to the per-stage clear flow; the
                            // last one ends with the overall result.
                            if (screen.stageIndex < screen.bubbleGame.stages.size() - 1)
                            {
                                screen.state = 3; // 게임상태를 스테이지클리어 - 다음스테이지 있음
                                
                                // 다음 스테이지 개방 체크 후 갱신
                                if ((screen.stageIndex + 1 < screen.bubbleGame.stages.size())
                                        && !screen.bubbleGame.stages.get(screen.stageIndex + 1).open)
                                {
                                    try
                                    {
                                        screen.bubbleGame.db.writable.execSQL("UPDATE STAGE SET IS_OPEN = 1 WHERE NUMBER = ?",
                                                new String[]{Integer.toString(screen.bubbleGame.stages.get(screen.stageIndex + 1).number)});
                                        // The in-memory flag is set once the database write
                                        // succeeds.
                                        screen.bubbleGame.stages.get(screen.stageIndex + 1).open = true;
                                    }
                                    catch (Exception e)
                                    {
                                        Log.d("SQLiteDatabase", "setOpen: " + e.getMessage());
                                    }
                                }
                                
                                // The result is shown through bubbleGame.handler after 100 ms
                                // rather than from this loop, and it receives the score computed
                                // above.
                                screen.bubbleGame.handler.postDelayed(new ClearRunnable(screen.bubbleGame, score), 100);
                            }
                            else
                            {
                                screen.state = 2; // 게임상태값 일시중지로 변환
                                
                                // Each stage can earn at most 3 stars, so total is the highest
                                // possible sum.
                                int total = screen.bubbleGame.stages.size() * 3;
                                float win = 0;
                                
                                // 획득한 별 총합 조회
                                Cursor cursor = null;
                                try
                                {
                                    // SUM(STAR) yields a single row; any failure leaves win at 0.
                                    cursor = screen.bubbleGame.db.readable.rawQuery("SELECT SUM(STAR) FROM STAGE", null);
                                    while (cursor.moveToNext())
                                        win = cursor.getInt(0);
                                }
                                catch (Exception e)
                                {
                                    win = 0;
                                    Log.d("SQLiteDatabase", "getWinStar: " + e.getMessage());
                                }
                                finally
                                {
                                    if (cursor != null)
                                    {
                                        try
                                        {
                                            cursor.close();
                                        }
                                        catch (Exception e)
                                        {
                                            // 닫기 실패는 무시
                                        }
                                    }
                                }
    
                                // 종합점수 계산
                                score = (win / total == 1.0f) ? 3 : (win / total > 0.8f) ? 2 : 1;
    
                                // Overall score from above: a ratio of 1 gives 3, above 0.8 gives
                                // 2, otherwise 1; 25 of 30 stars is about 0.83, so 2.
                                screen.bubbleGame.handler.postDelayed(new AllClearRunnable(screen.bubbleGame, score, total, (int) win), 100);
                            }
                            break;
                        }
                        case 2:
                        {
                            screen.state = 4; // 게임스테이지를 OverGame 으로 상태변환
                            // FailureRunnable receives playCount, the number of attempts on this
                            // stage so far.
                            screen.bubbleGame.handler.postDelayed(new FailureRunnable(screen.bubbleGame, screen.playCount), 100);
                            break;
                        }
                    }
                }
                
                // After a clear or failure the manager keeps updating with false instead of true,
                // and its result is ignored, so the board keeps animating without triggering
                // another outcome.
                if (screen.state == 3) // Stage Clear 처리
                    screen.gameManager.update(deltaTime, false);
                
                if (screen.state == 4) // 게임오버처리
                    screen.gameManager.update(deltaTime, false);
                
                // 화면 그리기 (오류가 나면 이번 프레임은 건너뜀)
                screen = game.screen;
                // An exception while drawing skips the rest of this frame's drawing, but the frame
                // buffer is still posted below.
                try
                {
                    AndroidGraphics g = screen.bubbleGame.graphics;
                    // Layers go back to front: background, board, stage number, cells, burst
                    // icons, obstacles, bubbles, fly bubbles, pops, then the hint hand.
                    g.canvas.drawBitmap(BubbleAssets.backgroundPixmap.bitmap, 0, 0, null);
                    g.drawPixmap(BubbleAssets.boardBackgroundPixmap, 0.0f, BubbleAssets.boardRectangle.top);
                    g.canvas.drawText(Integer.toString(screen.bubbleGame.stages.get(screen.stageIndex).number),
                            screen.tx, screen.ty, screen.textPaint);
                    screen.renderBlock(g);
                    // One icon per remaining burst, spaced by twice boardRadius[0][2]: with a
                    // value of 20, icons sit at x 10, 50 and 90.
                    for (i = 0; i < screen.gameManager.burst; i++)
                        g.canvas.drawBitmap(BubbleAssets.burstBubblePixmap.bitmap,
                                BubbleAssets.boardRadius[0][2] * 2 * i + 10, 10, null);
                    screen.renderObstacle(g);
                    screen.renderBubble(g);
                    screen.renderFlyBubble(g);
                    screen.renderPopBubble(g, deltaTime);
                    if (screen.hand.activity)
                    {
                        screen.hand.startTime += deltaTime;
                        // The hand alternates between two images every 0.5 s: at startTime 1.2 s,
                        // (int) 2.4 is 2, and 2 % 2 is 0.
                        g.drawPixmap(BubbleAssets.handTouchPixmap[(int) (screen.hand.startTime / 0.5f) % 2],
                                screen.hand.x, screen.hand.y);
                    }
                }
                catch (Exception e)
                {
                }
    
                Canvas canvas = null;
                try
                {
                    // A null or failing lock ends in the catch, and the finally unlocks only a
                    // canvas that was actually obtained.
                    canvas = holder.lockCanvas(null);
                    synchronized (holder)
                    {
                        canvas.getClipBounds(dstRect);
                        // Scales the whole frameBuffer to fill the canvas clip bounds.
                        canvas.drawBitmap(frameBuffer, null, dstRect, null);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
    
    public void surfaceCreated(SurfaceHolder holder)
    {
        this.running = true;
        // A new thread starts each time the surface is created.
        this.renderThread = new Thread(this);
        this.renderThread.start();
    }
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        boolean retry = true;
        
        this.running = false;
        // join is retried after each interruption, so this callback returns only after run has
        // stopped.
        while(retry)
        {
            try
            {
                this.renderThread.join();
                retry = false;
            }
            catch (InterruptedException e)
            {
                // retry
            }
        }
    }
}
