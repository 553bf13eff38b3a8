package a.k

import java.util.SortedSet
import java.util.TreeSet

public fun CharSequence.toSortedSet(): SortedSet<Char> = toCollection(TreeSet<Char>())
