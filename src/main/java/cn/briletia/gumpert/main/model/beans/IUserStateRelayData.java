package cn.briletia.gumpert.main.model.beans;

import org.jetbrains.annotations.NotNull;

/**
 * An item whose link may need the user to be logged in, or to hold a card, before it opens.
 */
public interface IUserStateRelayData {
    @NotNull
    String getTargetUrl();

    boolean needLogin();

    /**
     * True when the link opens only for a user who holds a card.
     */
    boolean needVip();
}
