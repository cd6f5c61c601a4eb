package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;

import java.util.Collection;
import java.util.Iterator;

/**
 * Iterates through the members of the domain of a member, producing for each
 * one a group with the members of its branch
 */
public class TableBranchesIterator implements Iterator<MemberGroup>
{
  private Iterator<com.ihr.xbrl.dts.Member<?>> internalIterator = null;
  private Member<?> currentMember;
  private TableBranchesIterator nextLevelIterator = null;
  private boolean bHasNext = false;
  private Dimension<?> dim;

  /**
   * A null or empty domain leaves hasNext false, so the iterator yields nothing.
   */
  public TableBranchesIterator(Dimension<?> dim, Member<?> currentMember)
  {
    this.currentMember = currentMember;
    this.dim = dim;
    
    Collection<com.ihr.xbrl.dts.Member<?>> domain = currentMember.getDomain();
    if(domain != null)
    {
      internalIterator = domain.iterator();
      bHasNext = advance();
    }
  }
  
  /**
   * Moves to the next domain member and builds its sub-iterator, which has already stepped to its
   * own first member. Returns false once the domain is exhausted.
   */
  private boolean advance()
  {
    if(internalIterator != null && internalIterator.hasNext())
    {
      com.ihr.xbrl.dts.Member<?> m = internalIterator.next();
      nextLevelIterator = new TableBranchesIterator(dim, m);
      return true;
    }
    internalIterator = null;
    return false;
  }
  
  public Member<?> getCurrentMember() {
    return currentMember;
  }

  @Override
  public boolean hasNext()
  {
    return bHasNext;
  }

  @Override
  public MemberGroup next()
  {
    MemberGroup mg = new MemberGroup(dim);
    mg.setLabel(collectBranchMembers(mg).toString());
    // advance to the next
    bHasNext = advanceBranch();
    return mg;
  }

  /**
   * Steps the deepest level first, moving to this level's next member only once the deeper levels
   * are exhausted.
   */
  private boolean advanceBranch()
  {
    if(nextLevelIterator != null && nextLevelIterator.advanceBranch())
    {
      return true;
    }
    return advance();
  }
  
  /**
   * Adds this member, then the current member of each deeper level. Returns the deepest one, whose
   * text becomes the group label.
   */
  private Member<?> collectBranchMembers(MemberGroup mg)
  {
    mg.add(currentMember);
    if(nextLevelIterator != null)
    {
      return nextLevelIterator.collectBranchMembers(mg);
    }
    return currentMember;
  }

  @Override
  public void remove()
  {
    // not supported
    throw new UnsupportedOperationException();
  }

}
