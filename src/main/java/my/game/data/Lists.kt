/*
 * Picks the task list for LocaleManager's current language and exposes it as a function and as a
 * property.
 */
package my.game.data

import my.game.enums.Language
import my.game.manager.LocaleManager
import my.game.models.TaskItem

/**
 * Used as an expression, the when must cover every Language case, so a new language needs a branch
 * here.
 */
fun getList() : List<TaskItem>{
    return when(LocaleManager.language){
        Language.Ru -> getRuList()
        Language.Fr -> getFrList()
        Language.Es -> esList
        Language.De -> deList
        Language.En -> enList
        Language.It -> getItList()
        Language.Pt -> ptList
        Language.Uk -> getUkList()
        Language.Be -> getBeList()
        Language.Pl -> plList

    }
}

/**
 * The current language's word list, as getList() returns it.
 */
val list: List<TaskItem>
    /**
     * Without the rename, this getter's JVM name getList would clash with the getList() function
     * above.
     */
    @JvmName("currentList") get() = getList()
