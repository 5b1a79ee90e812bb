/*
 * The five kinds of card entry, from magnetic alone to magnetic, IC and RF combined.
 */
package com.landicorp.mpos.reader;

/**
 * 卡类型
 * 
 */
public enum CardType2
{
  MAGNETIC_CARD, IC_CARD, MAGNETIC_IC_CARD, RF_CARD, MAGNETIC_IC_CARD_RFCARD;
}
