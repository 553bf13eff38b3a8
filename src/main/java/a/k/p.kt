package a.k

import java.util.regex.Pattern

public inline fun Pattern.toRegex(): Regex = Regex(pattern(), RegexOption.values().filter { (flags() and it.value) == it.value }.toSet())
