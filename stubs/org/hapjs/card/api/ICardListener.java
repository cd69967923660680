// Stand-in for the quick-app card engine SDK (org.hapjs.card), which runs only inside the device's
// quick-app engine. It renders nothing: cards are empty views that report their lifecycle.
package org.hapjs.card.api;

/**
 * Told when a card can no longer be used.
 */
public interface ICardListener {
    void onCardInvalid(Card card);
}
