/*
 * Accepts file names ending in ".sam". The match is case-sensitive, so "a.SAM" is rejected.
 */
package com.um.ushow.room.gift.effect;

import java.io.File;
import java.io.FilenameFilter;

class SamFileFilter implements FilenameFilter
{
  final GiftEffectCache manager;
  
  SamFileFilter(GiftEffectCache gift_effect_cache1)
  {
    manager = gift_effect_cache1;
  }

  public boolean accept(File dir, String filename)
  {
    return filename.endsWith(".sam");
  }
}
