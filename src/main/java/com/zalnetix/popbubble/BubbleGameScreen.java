/*
 * Tracks the current stage and its play state, sets a stage up through BubbleGameManager, and
 * draws the board layers that BubbleRenderView calls each frame. setStage runs for a new stage: it
 * resets playCount to 1, places the stage-number text, arms the hint hand and enables the previous
 * and next stage buttons from the stage list and the STAGE table. refreshStage replays the same
 * stage and only raises playCount. Both clear pending touch events first, then set state to 1 if
 * the manager reports the stage ready, or 2 if it does not. The render methods read stageIndex to
 * pick per-stage pixmaps, so it must stay a valid index into bubbleGame.stages.
 */
package com.zalnetix.popbubble;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalnetix.myframework.Screen;
import com.zalnetix.myframework.imp.AndroidGraphics;

public final class BubbleGameScreen extends Screen
{
    public BubbleGame           bubbleGame;
    public BubbleGameManager    gameManager;
    public int                  state     = 2;    // 1:playGame   2:pauseGame   3:clearGame   4:OverGame
    public int                  stageIndex = 0;
    public int                  playCount  = 0;
    public Paint                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    /**
     * Baseline position of the stage number text, set by setStage from the paint's measurements.
     */
    public int                  tx, ty;
    public Hand                 hand      = new Hand();
    
    public BubbleGameScreen(BubbleGame bubbleGame)
    {
        super(bubbleGame);
        this.bubbleGame = bubbleGame;
        this.gameManager = new BubbleGameManager(bubbleGame);
        
        // 타입세팅설정
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTypeface(BubbleAssets.typeface);
        textPaint.setStrokeWidth(3);
        // Text size is twice boardRadius[0][2], the same unit BubbleRenderView uses to space the
        // burst icons.
        textPaint.setTextSize(BubbleAssets.boardRadius[0][2] * 2);
        
        // Runs after textPaint is configured, because setStage measures the stage number with it.
        setStage(bubbleGame.stageNumber);
    }
    
    public final void refreshStage()
    {
        bubbleGame.input.getTouchEvents().clear();     //이벤트 쌓였던꺼 제거
        // Each retry counts as another play; BubbleRenderView turns playCount into stars, so a
        // second or third play earns 2 stars and any later play 1.
        playCount++;
        
        //게임 스테이지 설정 (실패하면 일시중지)
        boolean ready = this.gameManager.setStage(bubbleGame.stages.get(stageIndex).number,
                                                  bubbleGame.stages.get(stageIndex).burst);
        
        setHandTouch();
        
        //게임상태 및 스테이지번호 변경
        this.state = ready ? 1 : 2;
        bubbleGame.stageNumber = bubbleGame.stages.get(stageIndex).number;
    }
    
    public final void renderBlock(AndroidGraphics g)
    {
        int i, j;
        // Draws a boardCount by boardCount grid with column j on x and row i on y; with block size
        // 80 and margin 10, row 1 column 2 lands at x 170 and y 90 plus boardRectangle.top.
        for (i = 0; i < bubbleGame.stages.get(stageIndex).boardCount; i++)
        for (j = 0; j < bubbleGame.stages.get(stageIndex).boardCount; j++)
            g.drawPixmap(BubbleAssets.boardPixmap[bubbleGame.stages.get(stageIndex).blockIndex],
                            BubbleAssets.boardBlock[bubbleGame.stages.get(stageIndex).blockIndex] * j + BubbleAssets.margin[bubbleGame.stages.get(stageIndex).blockIndex],
                BubbleAssets.boardBlock[bubbleGame.stages.get(stageIndex).blockIndex] * i + BubbleAssets.margin[bubbleGame.stages.get(stageIndex).blockIndex] + BubbleAssets.boardRectangle.top);
    }
    
    public final void renderBubble(AndroidGraphics g)
    {
        int         i, j, k;
        Bubble      bubble;
        if (gameManager.BubbleList.size() > 0)
        {
            for (i = 0, j = gameManager.BubbleList.size(); i < j; i++)
            {
                bubble = gameManager.BubbleList.get(i);
                if (!bubble.activity)
                    continue;
                k = bubble.blockIndex;
                // Each bubble picks its image by its own blockIndex, direction and size;
                // subtracting the radius turns the circle center into the pixmap's top-left
                // corner.
                g.drawPixmap(BubbleAssets.bubblePixmap[k][bubble.direction][bubble.size],
                        bubble.circle.center.x - bubble.circle.radius,
                        bubble.circle.center.y - bubble.circle.radius);
            }
        }
    }
    
    public final void renderFlyBubble(AndroidGraphics g)
    {
        int         i, j, k;
        FlyBubble   bubble;
        if (gameManager.flyBubbleList.size() > 0)
        {
            for (i = 0, j = gameManager.flyBubbleList.size(); i < j; i++)
            {
                bubble = gameManager.flyBubbleList.get(i);
                if (!bubble.activity)
                    continue;
                // Fly bubbles take their image from the stage's blockIndex, not from the bubble.
                k = bubbleGame.stages.get(stageIndex).blockIndex;
                g.drawPixmap(BubbleAssets.flyBubblePixmap[k],
                        bubble.circle.center.x - bubble.circle.radius,
                        bubble.circle.center.y - bubble.circle.radius);
            }
        }
    }
    
    public final void renderObstacle(AndroidGraphics g)
    {
        int         i, j, k;
        if (gameManager.obstacleList.size() > 0)
        {
            for (i = 0, j = gameManager.obstacleList.size(); i < j; i++)
            {
                // Obstacles have no activity check here; each is drawn at its rectangle's top-left
                // corner.
                k = bubbleGame.stages.get(stageIndex).blockIndex;
                g.drawPixmap(BubbleAssets.obstaclePixmap[k],
                        gameManager.obstacleList.get(i).rectangle.left,
                        gameManager.obstacleList.get(i).rectangle.top);
            }
        }
    }
    
    public final void renderPopBubble(AndroidGraphics g, float deltaTime)
    {
        PopBubble   popBubble;
        int         i, j;
        if (gameManager.popBubbleList.size() > 0)
        {
            for (i = 0, j = gameManager.popBubbleList.size(); i < j; i++)
            {
                popBubble = gameManager.popBubbleList.get(i);
                if (!popBubble.activity)
                    continue;
                popBubble.startTime += deltaTime;
                // The frame comes from elapsed time: with a frameDuration of 0.05 s, a startTime
                // of 0.36 s gives frame 7, which deactivates the pop but is still drawn this last
                // time.
                popBubble.index = (int)(popBubble.startTime / popBubble.frameDuration) % 8;
                if (popBubble.index >= 7)
                    popBubble.activity = false;

                g.drawPixmap(BubbleAssets.popBubblePixmap[bubbleGame.stages.get(stageIndex).blockIndex][popBubble.index], popBubble.x, popBubble.y);
            }
        }
    }
    
    public final void setHandTouch()
    {
        // Only stages 1 to 3 show the hint hand, each with fixed arguments to hand.set; any other
        // stage switches the hand off.
        switch (bubbleGame.stages.get(stageIndex).number)
        {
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
    
    public final void setStage(int number)
    {
        int         i;
        boolean     nextOpen = false;
        bubbleGame.input.getTouchEvents().clear();     //이벤트 쌓였던꺼 제거
        //스테이지 인덱스는 번호-1, 플레이 카운트는 1로 설정
        
        stageIndex = number - 1;
        
        playCount = 1;
        i = (int) textPaint.measureText(Integer.toString(bubbleGame.stages.get(stageIndex).number));
        // Right-aligns the stage number 10 px left of x 720: a label 50 px wide starts at x 660.
        tx = 720 - i - 10;
        // ascent is negative, so with ascent -40 and descent 10 this gives 40 - 10 = 30, plus 15
        // for a baseline at y 45.
        ty = -((int) textPaint.ascent() + (int) textPaint.descent()) + 15;
        
        //게임 스테이지 설정 (실패하면 일시중지)
        boolean ready = this.gameManager.setStage(bubbleGame.stages.get(stageIndex).number,
                                                  bubbleGame.stages.get(stageIndex).burst);
    
        setHandTouch();
    
        //게임상태 및 스테이지번호 변경
        this.state = ready ? 1 : 2;
        bubbleGame.stageNumber = bubbleGame.stages.get(stageIndex).number;
    
        // Previous is enabled from stage 2 on.
        bubbleGame.binding.stagePrevious.setEnabled(bubbleGame.stageNumber > 1);
        
        //다음 스테이지 개방 여부 조회 (행이 없으면 개방된 것으로 간주, 오류 시 미개방)
        if (bubbleGame.stageNumber < bubbleGame.stages.size())
        {
            nextOpen = true;
            try (Cursor cursor = bubbleGame.db.readable.rawQuery("SELECT IS_OPEN FROM STAGE WHERE NUMBER = ?",
                                                                 new String[]{Integer.toString(bubbleGame.stageNumber + 1)}))
            {
                // If several rows match, the last one read decides.
                while (cursor.moveToNext())
                    nextOpen = cursor.getInt(0) != 0;
            }
            catch (Exception e)
            {
                nextOpen = false;
            }
        }
        // On the last stage the query is skipped and Next stays disabled.
        bubbleGame.binding.stageNext.setEnabled(nextOpen);
    }
}
