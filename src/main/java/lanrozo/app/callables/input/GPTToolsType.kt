package lanrozo.app.callables.input

import androidx.annotation.StringRes
import hashtagmanager.app.R

/** The generators: id (also the saved-data prefix), the input class and the screen title. */
enum class GPTToolsType(val id: String, val classType: Class<out BaseGenerateInput>, @StringRes val textHeader: Int) {
    /**
     * Ids are stored as saved-data prefixes, so renaming one leaves existing rows under the old
     * id.
     */
    AUTO_POST_WRITER("post", AutoPostWriterInput::class.java, R.string.gpt_post_writer),
    CAPTION_TO_TAG("caption_tag", CaptionToTagInput::class.java, R.string.gpt_caption_to_tag),
    TAG_TRANSFORM("tag_transform", CaptionToTagInput::class.java, R.string.gpt_tag_transform),
    IDEA_GENERATE("idea", IdeaGenerateInput::class.java, R.string.gpt_idea),
    BIO_GENERATE("bio", BioGenerateInput::class.java, R.string.gpt_bio)
}
