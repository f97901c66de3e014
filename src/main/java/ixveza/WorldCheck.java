package ixveza;

import java.util.List;

public class WorldCheck extends AbstractTracker
{
  public WorldCheck(CheckManager2 indx)
  {
    super(indx, Category.World);
    ((List)categories.get(Category.World)).add(indx);
  }
}
