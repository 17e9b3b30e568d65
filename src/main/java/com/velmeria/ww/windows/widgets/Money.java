/*
 * Shows an amount of money as a label next to the nation's currency symbol, placed before or after
 * the number as the currency dictates. The amount can be set at once or animated: refresh with
 * animate set records a target and a rate, and act moves the shown value toward it each frame
 * until it arrives. The refresh variants taking a Side remember it, so the no-argument refresh can
 * read that side's money and nation again later. The negative style is used only when negativeRed
 * is set and the shown value is below zero.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Currency;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Side;

public class Money
    extends Table
{
    public enum Rounding
    {
        UP,
        DOWN
    }

    public enum Size
    {
        SMALL ("moneyPositiveSmall", "moneyNegativeSmall"),
        LARGE ("moneyPositiveLarge", "moneyNegativeLarge");

        final String
            stylePositive,
            styleNegative;

        Size (
            String stylePositive,
            String styleNegative)
        {
            this.stylePositive = stylePositive;
            this.styleNegative = styleNegative;
        }
    }

    // Private

    private final Skin mSkin;
    private final boolean mNegativeRed;
    private final Size mSize;
    private final Rounding mRounding;
    private final Image mCurrencyImage;
    private final float mCurrencyScale;

    private Label mAmount;
    private Nation mNation;

    // tracks the side in case underlying data changes
    private Side mSide;
    private Currency mCurrency;

    // the next three are used together to animate the shown amount
    private float currentAmountShowing;
    private float incrementAmountPerSecond;
    private float targetAmount;
    // -1 0 or 1 indicating if currentamount is rising or falling to target
    private int mAnimateDirection;

    public Money (
        Size size,
        Rounding rounding,
        Skin skin,
        Nation nation)
    {
        this(size, rounding, skin, nation, true, 0f);
    }

    public Money (
        Size size,
        Rounding rounding,
        Skin skin,
        Nation nation,
        boolean negativeRed)
    {
        this(size, rounding, skin, nation, negativeRed, 0f);
    }

    public Money (
        Size size,
        Rounding rounding,
        Skin skin,
        Nation nation,
        float money)
    {
        this(size, rounding, skin, nation, true, money);
    }

    public Money (
        Size size,
        Rounding rounding,
        Skin skin,
        Side side,
        boolean negativeRed)
    {
        this(size, rounding, skin, side.nation(), negativeRed, side.getMoney());

        // Set after chaining because the delegated constructor cannot take the side; refresh() and
        // refresh(boolean) read it later.
        mSide =
            side;
    }

    // worst case scenario: nation is null, money is 0
    public Money (
        Size size,
        Rounding rounding,
        Skin skin,
        Nation nation,
        boolean negativeRed,
        float money)
    {
        super();

        mNegativeRed = negativeRed;
        mSize = size;
        mRounding = rounding;
        mSkin = skin;

        // create image early but hold off on creating the currency
        mCurrencyImage =
            new Image();

        // The key is built from the size name, for example currencyScaleSMALL for Size.SMALL.
        mCurrencyScale =
            WindowConstants.getScaled("currencyScale" + size.name().toUpperCase());

        // create amount label
        mAmount = new Label(" ", skin, size.stylePositive);

        // do this even if nation is null
        setNation(nation);

        // Starts without animation, so the first value shows immediately.
        refresh(money);
    }

    ////
    //  METHODS
    ///////////

    // null now means "don't show at all"
    private final void setNation (Nation nation)
    {
        // Repeated calls with the same nation do nothing, so the layout and drawable are only
        // touched when the nation changes.
        if (nation != mNation)
        {
            mNation =
                nation;

            if (nation != null)
            {
                final Currency newCurrency =
                    nation.getCurrency();

                // Children are rebuilt only when the currency object changes; a nation sharing the
                // current currency keeps the existing order and cell sizes and only gets its own
                // symbol below.
                if (newCurrency != mCurrency)
                {
                    final TextureRegion region =
                        (TextureRegion)nation.getCurrencySymbol();

                    final float width =
                        mCurrencyScale * (float)region.getRegionWidth();
                    final float height =
                        mCurrencyScale * (float)region.getRegionHeight();

                    clearChildren();

                    switch (newCurrency.placement)
                    {
                        case BEFORE:
                            {
                                add(mCurrencyImage).width(width).height(height);
                                add(mAmount);
                            }
                            break;

                        case AFTER:
                            {
                                add(mAmount);
                                add(mCurrencyImage).width(width).height(height);
                            }
                            break;
                    }

                    mCurrency =
                        newCurrency;
                }
            }

            // A null nation clears the symbol but leaves the cells in place.
            mCurrencyImage.setDrawable((nation != null ? new TextureRegionDrawable((TextureRegion)nation.getCurrencySymbol()) : null));
            mCurrencyImage.pack();
        }
    }

    // This form doesn't animate.
    // if nation given, overwrites previously set nation
    public final void refresh (float amount, Nation nation)
    {
        setNation(nation);

        refresh(amount, false);
    }

    public final void refresh()
    {
        refresh(false);
    }

    public final void refresh (
        boolean animate)
    {
        refresh(mSide, animate);
    }

    public final void refresh (
        Side side)
    {
        refresh(side, false);
    }

    public final void refresh (
        Side side,
        boolean animate)
    {
        mSide =
            side;

        setNation(side.nation());

        refresh(side.getMoney(), animate);
    }

    private final void refresh (float amount)
    {
        refresh(amount, false);
    }

    // without animation, updates immediately. useful for things like apply buttons
    public final void refresh (float amount, boolean animate)
    {
        // Equal amounts are applied directly, since an animation would have a zero rate and no
        // direction.
        if (!animate || (amount == currentAmountShowing))
        {
            incrementAmountPerSecond = 0;
            targetAmount = amount;
            currentAmountShowing = amount;

            setAmount(amount);
        }
        else
        {
            targetAmount = amount;
            // Divided by one second, so any change takes one second of act time; going from 100 to
            // 40 gives a rate of -60 per second.
            incrementAmountPerSecond = (amount - currentAmountShowing) / (1f);
            mAnimateDirection = (amount < currentAmountShowing ? -1 : (amount > currentAmountShowing ? 1 : 0));
        }
    }

    @Override
    public final void act (float delta)
    {
        super.act(delta);

        if (currentAmountShowing != targetAmount)
        {
            currentAmountShowing = (currentAmountShowing + (incrementAmountPerSecond * delta));
            // Clamps against overshoot in the direction of travel. In the example above, a delta
            // of 0.5 gives 70, and a following delta of 0.6 would give 34, which is held at 40 and
            // ends the animation.
            currentAmountShowing = (mAnimateDirection > 0 ? Math.min(targetAmount, currentAmountShowing) : Math.max(targetAmount, currentAmountShowing));

            setAmount(currentAmountShowing);
        }
    }

    private final void setAmount (float amount)
    {
        // Picks the style from currentAmountShowing, which both callers update before calling
        // here.
        mAmount.setStyle(
            mSkin.get((currentAmountShowing >= 0f || !mNegativeRed ?
                mSize.stylePositive : mSize.styleNegative), Label.LabelStyle.class));

        int roundedAmount = 0;

        // UP uses ceil and DOWN truncates toward zero: 2.5 shows as 3 or 2, while -2.5 shows as -2
        // either way.
        switch (mRounding)
        {
            case UP:
                {
                    roundedAmount = (int)Math.ceil(amount);
                }
                break;

            case DOWN:
                {
                    roundedAmount = (int)amount;
                }
                break;
        }

        mAmount.setText("" + roundedAmount);

        // Resizes the table to fit the new text width.
        pack();
    }
}
