// Helpers the pages share.
function esc(s) {
    return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
        .replace(/>/g, '&gt;').replace(/"/g, '&quot;').replace(/'/g, '&#39;');
}

// JSON text handed over by the app; an empty or unreadable text gives the fallback.
function parse(s, fallback) {
    try {
        return s ? JSON.parse(s) : fallback;
    } catch (e) {
        return fallback;
    }
}

// A table of rows (objects) with the columns [[key, title], ...]; extra(row, i), if given,
// makes the html of one more cell per row.
function table(rows, cols, extra) {
    if (!rows || !rows.length) return '<p class="empty">没有记录</p>';
    var h = '<table><tr>';
    for (var c = 0; c < cols.length; c++) h += '<th>' + cols[c][1] + '</th>';
    if (extra) h += '<th></th>';
    h += '</tr>';
    for (var i = 0; i < rows.length; i++) {
        h += '<tr>';
        for (c = 0; c < cols.length; c++) h += '<td>' + esc(rows[i][cols[c][0]]) + '</td>';
        if (extra) h += '<td>' + extra(rows[i], i) + '</td>';
        h += '</tr>';
    }
    return h + '</table>';
}

function show(id, html) {
    document.getElementById(id).innerHTML = html;
}

// A button calling fn with the row's index: fn must be a global function of the page.
function button(text, fn, i) {
    return '<button onclick="' + fn + '(' + i + ')">' + text + '</button>';
}

var days = ['', '周一', '周二', '周三', '周四', '周五', '周六', '周日'];

// The columns of a list of course changes, and one change made ready for them.
var changeColumns = [['kcmc', '课程'], ['lx', '类别'], ['before', '原安排'], ['after', '调整为'], ['bz', '原因'], ['state', '状态']];

function describeChange(c) {
    c.before = '第' + c.y_zc + '周 ' + (days[c.y_jcz] || '') + ' ' + c.y_jcxx;
    c.after = [c.tk_zc ? '第' + c.tk_zc + '周' : '', c.tk_jc, c.tk_jsm, c.tk_js].join(' ');
    c.state = c.zt == '1' ? '已审批' : '待审批';
    return c;
}
