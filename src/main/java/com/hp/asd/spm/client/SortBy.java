package com.hp.asd.spm.client;

public class SortBy
{
  public static final SortBy Name = new SortBy("Name");
  public static final SortBy Status = new SortBy("Status");
  public static final SortBy Type = new SortBy("Type");

  private final String name;

  public SortBy(String name)
  {
    this.name = name;
  }

  /**
   *   @return true if both sort keys have the same name
   */
  public boolean equals(SortBy that)
  {
    // Equal names count as equal even for separately built instances; this overloads, not
    // overrides, Object.equals.
    return this.name.compareTo(that.name) == 0;
  }

  /**
   *   @return the name of the sort key
   */
  public String getName()
  {
    return name;
  }
}
